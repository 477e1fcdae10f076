/*
 * Binds one Record's rows to a ListView and lets the user link a value in one row to rows in this
 * list or another. Row 0 is a title with a shape image. The second-to-last row's button hands off
 * to the anOther listener, and the last row's button resets the total. Each row in between has a
 * link button whose caption follows a per-row state: 0 plain, 1 link source, 2 link target, 3
 * waiting to become a target. Links and the pending source live in ContextData and are shared
 * across adapters, each told its ListView by a tag; onClick changes them and reports through
 * UpData, and updata takes a fresh snapshot and redraws.
 */
package com.miletor.calculator.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.miletor.calculator.R;
import com.miletor.calculator.modle.PassiveRelation;
import com.miletor.calculator.modle.Record;
import com.miletor.calculator.modle.Relation;
import com.miletor.calculator.modle.RelationData;
import com.miletor.calculator.util.ContextData;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * The adapter is also the click listener for every row's link button and for the link popup's
 * confirm and cancel buttons; onClick tells them apart by view id.
 */
public class ComplexAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;

    private Record record;

    private LayoutInflater inflater;

    /**
     * View types returned by getItemViewType; getViewTypeCount reports 2 so the ListView recycles
     * title and value rows separately.
     */
    final int ITEM_TITLE = 0;

    final int ITEM_OTHERS = 1;

    /**
     * Row captions, units and values from the record given to the constructor; getView and the
     * link methods index them by row position.
     */
    private String[] name = null;

    private String[] units = null;

    private Double[] number = null;

    /**
     * Per-row link state, set while binding and read by onClick: 0 plain, 1 link source, 2 link
     * target, 3 waiting to become a target while another link is pending.
     */
    private int[] state;

    /**
     * Snapshot of the pending link source from ContextData, taken only by updata; isContacted
     * reads these fields, not ContextData itself.
     */
    private Integer contextListTag;

    /**
     * Shape index from the record; it chooses the title image in settingImage and the help image
     * in showPop.
     */
    private Integer gr;

    private Integer contextPos;

    /**
     * Holds whichever popup was opened last, the link popup or the help image, and is what
     * confirmRelation and cancelRelation dismiss.
     */
    private PopupWindow popupWindow;

    private TextView mTextView;

    private EditText mEditText;

    /**
     * Source name, operator and typed value shown in the link popup and stored on the target when
     * it is confirmed.
     */
    private String relationName;

    private Double relationNumber;

    /**
     * Same list instance as ContextData's, shared with adapters for other lists; the newest link
     * sits at index 0.
     */
    private ArrayList<RelationData> relationDatas;

    private String operator;

    /**
     * Value passed to UpData: false while a source is pending, true once a target is confirmed,
     * null when a link is dropped or the total is reset.
     */
    private Boolean linkConfirmed = null;

    /**
     * Tag of the ListView this adapter serves, matched against the list tags stored on links.
     */
    private Integer ListViewTag;

    /**
     * List tag and row of the last link button tapped; the popup's confirm and cancel clicks reuse
     * them as the target row.
     */
    private Integer listTag;

    private Integer position;

    public UpData l;

    public ComplexAdapter(Context context, Record record,Integer listViewTag) {
        this.context = context;
        this.record = record;
        this.ListViewTag = listViewTag;
        inflater = LayoutInflater.from(context);
        name = record.getListName();
        units = record.getUnits();
        number = record.getNumbers();
        state = record.getState();
        gr = record.getTag();
        relationDatas = ContextData.getRelationDatas();
        // With no link list yet, an empty one is created and stored in ContextData so later
        // adapters share the same instance.
        if (relationDatas == null){
            relationDatas = new ArrayList<>();
            ContextData.setRelationDatas(relationDatas);
        }
    }

    public void updata(Record record){

        // Only the record is replaced here: row text still comes from the arrays taken in the
        // constructor, while getCount and the last-row colour check read the new record.
        contextListTag = ContextData.getListViewTag();

        contextPos = ContextData.getPosition();

        relationDatas = ContextData.getRelationDatas();

        this.record = record;

        this.notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return record.getListName().length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            return ITEM_TITLE;
        }else {
            return ITEM_OTHERS;
        }
    }

    @Override
    public boolean isEnabled(int position){
        // The title and the second-to-last row do not respond as list items; the second-to-last
        // row's button still receives clicks.
        if (position == 0|| position == number.length-2){
            return false;
        }
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder pattern: a new view keeps its child views in a holder stored as its tag, and a
        // recycled view of the same type hands that holder back, so findViewById runs once per
        // view.
        int type = getItemViewType(position);
        viewHolderTitle holderTitle = null;
        viewHolder viewHolder = null;
        if (convertView == null){
            if (type == ITEM_TITLE){
                holderTitle = new viewHolderTitle();
                convertView = inflater.inflate(R.layout.complex_item_title,null);
                holderTitle.view = convertView.findViewById(R.id.complex_layout);
                holderTitle.imageView = (ImageView) convertView.findViewById(R.id.complex_item_iv);
                holderTitle.tvName = (TextView) convertView.findViewById(R.id.complex_item_title_name);
                holderTitle.tvUnit = (TextView) convertView.findViewById(R.id.complex_item_title_unit);
                holderTitle.tvNumber = (TextView) convertView.findViewById(R.id.complex_item_title_number);
                convertView.setTag(holderTitle);

            }else if (type == ITEM_OTHERS){
                viewHolder = new viewHolder();
                convertView = inflater.inflate(R.layout.complex_item,null);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.complex_name);
                viewHolder.tvUnit = (TextView) convertView.findViewById(R.id.complex_unit);
                viewHolder.tvNumber = (TextView) convertView.findViewById(R.id.complex_number);
                viewHolder.btRelation = (Button) convertView.findViewById(R.id.complex_bt_relation);
                convertView.setTag(viewHolder);
            }

        }else {
            if (type == ITEM_TITLE){
                holderTitle = (viewHolderTitle) convertView.getTag();

            }else if (type == ITEM_OTHERS){
                viewHolder = (ComplexAdapter.viewHolder) convertView.getTag();
            }
        }

        if (type == ITEM_TITLE){

            settingImage(holderTitle.imageView ,gr);

            holderTitle.tvName.setText(name[position]);

            holderTitle.tvUnit.setText(units[position]);

            // The title value is printed raw, while value rows go through format.
            holderTitle.tvNumber.setText(number[position]+"");

            // An empty listener makes the title area clickable, so taps on it are consumed and do
            // nothing.
            holderTitle.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });

        }else if (type == ITEM_OTHERS){

            // Read from the snapshot taken by updata, so a newly pending link shows only after the
            // next updata.
            boolean linkPending = isContacted();

            viewHolder.tvName.setText(name[position]);

            viewHolder.tvUnit.setText(units[position]);

            viewHolder.tvNumber.setText(format(number[position]));

            viewHolder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping a row's caption shows the help image for the record's shape.
                    showPop(gr);

                }
            });

            // A recycled view may still carry the last row's highlight colour, so every bind
            // resets it first.
            viewHolder.tvNumber.setTextColor(context.getResources().getColor(R.color.arg_181D1D));

            // The 另计 and 取消 buttons are handled by position in onClick; middle rows take their
            // caption from the link list when it has entries, else from noRelation.
            if (position == name.length-2){

                viewHolder.btRelation.setText("另计");

            }else if (position == name.length-1){

                viewHolder.btRelation.setText("取消");

            }else {
                if (relationDatas.size()>0){
                    boolean press = false;
                    // cintacted sets caption and state when this row is a source or target of a
                    // link; when it finds nothing, noRelation picks the plain or waiting caption.
                    press = cintacted(viewHolder.btRelation , ListViewTag ,position);
                    if (press == false){
                        noRelation(linkPending, viewHolder.btRelation,position);
                    }
                }else {
                    noRelation(linkPending, viewHolder.btRelation,position);
                }
            }

            if (position == name.length-1){
                // A total that differs in value from the row above, or an operator or multiplier
                // being set, marks the last row in the highlight colour.
                Double d1 = number[number.length-1];
                Double d2 = number[number.length-2];
                if (StringUtils.isNotBlank(record.getOperator())||StringUtils.isNotBlank(record.getMultipleNumber())||!d1.equals(d2)){
                    viewHolder.tvNumber.setTextColor(context.getResources().getColor(R.color.arg_FF8937));
                }else {
                    viewHolder.tvNumber.setTextColor(context.getResources().getColor(R.color.arg_181D1D));
                }
            }

            // The tag is set on every bind because recycled buttons move between rows; onClick
            // reads it back as the row position.
            viewHolder.btRelation.setOnClickListener(this);
            viewHolder.btRelation.setTag(position);

        }
        return convertView;
    }

    public boolean isContacted(){

        // True when updata's snapshot holds a link source waiting for a target.
        if (contextListTag==null||contextPos==null){
            return false;
        }
        return true;
    }

    public boolean cintacted(Button button , Integer listViewTag ,Integer pos){

        // Walks the links newest first. A link whose source is this list and row gives the button
        // its letter and state 1, highlighted while a link is pending; a target entry for this row
        // gives letter plus code, e.g. A2, and state 2. The first match returns true; with no
        // match the button is left as it was and false is returned.
        int pos1 ;
        int listview1 ;
        int listview2 ;
        int pos2 ;
        boolean linkPending = isContacted();
        for (int i=0 ; i<relationDatas.size() ; i++){

            Relation relation = relationDatas.get(i).getRelation();

            listview1 = relation.getListTag();
            pos1 = relation.getPosition();
            if (listview1 == listViewTag && pos1 == pos){
                button.setText(relation.getLetter());
                state[pos] = 1;
                if (linkPending)
                    button.setTextColor(context.getResources().getColor(R.color.arg_FF8937));
                return true;
            }

            PassiveRelation passiveRelation = null;
            relationDatas.get(i).getPassiveRelation();

            ArrayList<PassiveRelation> passiveRelationArrayList = relationDatas.get(i).getPassiveRelation();
            // A missing target list is replaced by an empty one stored on the link, giving
            // confirmRelation, back and delectRelation a list to add to or walk.
            if (passiveRelationArrayList == null){
                ArrayList<PassiveRelation> passiveRelations = new ArrayList<>();
                relationDatas.get(i).setPassiveRelation(passiveRelations);
                passiveRelationArrayList = relationDatas.get(i).getPassiveRelation();
            }
            if (passiveRelationArrayList != null){
                for (PassiveRelation p : passiveRelationArrayList){
                    listview2 = p.getListTag();
                    pos2 = p.getPosition();
                    if (listview2 == listViewTag && pos2 == pos){
                        passiveRelation = p;
                        button.setText(passiveRelation.getName()+passiveRelation.getNameCode());
                        button.setBackgroundResource(R.drawable.relation);
                        state[pos] = 2;
                        return true;
                    }

                }
            }
        }
        return false;
    }

    public void noRelation(boolean linkPending , Button button , Integer pos){

        // A plain or pending row (state 0 or 3) shows "待关联" while a link is pending; getView runs
        // more than once a redraw. A row in state 3 whose pending link was cleared falls back to
        // the plain "关联" caption.
        if (linkPending ==  true && (state[pos] == 0 || state[pos] == 3)){
            button.setText("待关联");
            state[pos] = 3;
            button.setBackgroundResource(R.drawable.relation_stay);
        }else {
            button.setText("关联");
            state[pos] = 0;
            button.setBackgroundResource(R.drawable.relation);
            button.setTextColor(context.getResources().getColor(R.color.arg_FFFFFF));
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.complex_bt_relation:

                Button button = (Button) v;

                // The list tag is read from the ListView two levels above the button, so the
                // button has to sit directly in the row's root view.
                listTag = (Integer) ((ListView) v.getParent().getParent()).getTag();

                position = (Integer) v.getTag();

                // The 另计 row is passed to the anOther listener without touching any link.
                if (position==(number.length-2)){

                    other.Another(listTag,position);
                    return;
                }
                // The 取消 row sets the total back to the value above it, e.g. a last value 25.0
                // under 10.0 becomes 10.0, clears operator and multiplier, and reports null.
                if (position==(number.length-1)){
                    number[number.length-1] =number[number.length-2];
                    record.setOperator(null);
                    record.setMultipleNumber(null);
                    linkConfirmed = null;
                    l.Relation(listTag,position,linkConfirmed);
                    return;
                }

                // The state is read once, so a branch that changes it, as againRelation does,
                // cannot also run a later branch in the same tap. State 0 starts a link, 1 toggles
                // the source, 2 offers to delete this row's targets, 3 opens the link popup.
                int statea = state[position];
                if (statea == 0){
                    firstRelation(listTag,position);
                }

                if (statea == 1){
                    againRelation(listTag,position);
                }

                if (statea == 2){
                    String pickTitle = back(listTag,position);
                    taskPercentage(listTag,position,pickTitle);

                }

                if (statea == 3){
                    Logic();
                }

                break;

            case R.id.ppwr_bt_determine:

                // listTag and position still hold the waiting row whose tap opened the popup, so
                // it becomes the target.
                confirmRelation(listTag , position);

                break;

            case R.id.ppwr_bt_cancel:

                cancelRelation();

                break;

            default:
                break;

        }

    }
    //第一次关联执行方法
    public void firstRelation(Integer listTag , Integer position){

        // Marks this row as the pending source and adds a new link at index 0 carrying the row's
        // value, name, unit and a letter.
        ContextData.setListViewTag(listTag);
        ContextData.setPosition(position);
        RelationData relationData = new RelationData();
        Relation relation = new Relation();
        relation.setListTag(listTag);
        relation.setNumber(number[position]);
        relation.setName(name[position]);
        relation.setUnit(units[position]);
        relation.setPosition(position);
        // getName runs before the add, so the letter follows the previous newest link, e.g. B
        // after A.
        relation.setLetter(getName());
        relationData.setRelation(relation);
        relationDatas.add(0,relationData);
        ContextData.setRelationDatas(relationDatas);
        linkConfirmed = false;
        l.Relation(listTag,position,linkConfirmed);
    }

    //第二次点中相同按钮执行方法
    public void againRelation(int listViewTag , int position){

        // For a source row: if it is the pending source, the pending mark is cleared and its link
        // is removed with all its targets; if nothing is pending, it becomes the pending source
        // again with its targets kept; if another row is pending, nothing happens.
        Integer tag =  ContextData.getListViewTag();
        Integer pos = ContextData.getPosition();
        if (tag != null && pos != null){
            if (tag == listViewTag && pos == position){
                ContextData.setListViewTag(null);
                ContextData.setPosition(null);
                state[position] = 0;
                for (RelationData rd : relationDatas){
                    int lis = rd.getRelation().getListTag();
                    int pos2 = rd.getRelation().getPosition();
                    if (listViewTag == lis && pos2 == position){
                        // The removal inside the for-each is followed at once by break, so the
                        // iterator is not used after the list changes.
                        relationDatas.remove(rd);
                        break;
                    }
                }
                ContextData.setRelationDatas(relationDatas);
                linkConfirmed = false;
                l.Relation(listViewTag,position,linkConfirmed);
            }
        }else {
            ContextData.setListViewTag(listViewTag);
            ContextData.setPosition(position);
            linkConfirmed = false;
            l.Relation(listViewTag,position,linkConfirmed);
        }
    }

    public void delectRelation(Integer list , Integer pos){

        // Removes the first target entry for this list and row, dropping the whole link when it is
        // left with no targets, and clears any pending source before reporting null.
        ContextData.setListViewTag(null);
        ContextData.setPosition(null);
        boolean found = false;
        for (RelationData rd : relationDatas){
            ArrayList<PassiveRelation> passiveRelationArrayList = rd.getPassiveRelation();
            for (PassiveRelation pr : passiveRelationArrayList){
                int targetList = pr.getListTag();
                int targetPos = pr.getPosition();
                if (targetList == list && pos == targetPos){
                    passiveRelationArrayList.remove(pr);
                    if (passiveRelationArrayList.size() == 0){
                        relationDatas.remove(rd);
                    }
                    found = true;
                    break;
                }
            }
            // The outer loop stops too, so one entry is removed even when the row is a target of
            // several links.
            if (found == true)
                break;
        }
        ContextData.setRelationDatas(relationDatas);
        linkConfirmed = null;
        l.Relation(list,pos,linkConfirmed);
    }

    public void confirmRelation (Integer listTag , Integer position ){

        // A pending source has to be set here, since its boxed tags are unboxed into ints.
        int list = ContextData.getListViewTag();
        int pos = ContextData.getPosition();
        for (RelationData rd :relationDatas) {
            int listTag2 = rd.getRelation().getListTag();
            int position2 = rd.getRelation().getPosition();
            String letter = rd.getRelation().getLetter();
            // The code is worked out for every link visited but used only for the matching one;
            // targets coded 1 and 2 give 3.
            int nameCode = creatCode(rd.getPassiveRelation());
            if (list == listTag2 && pos == position2){
                PassiveRelation passiveRelation = new PassiveRelation();
                passiveRelation.setListTag(listTag);
                passiveRelation.setPosition(position);
                passiveRelation.setOperator(operator);
                passiveRelation.setNumber(relationNumber);
                passiveRelation.setName(letter);
                passiveRelation.setNameCode(nameCode);
                // The tapped target, a row of this list, becomes a target; cintacted keeps it so on
                // the next redraw.
                state[position] = 2;
                rd.getPassiveRelation().add(passiveRelation);
                break;
            }
        }

        ContextData.setRelationDatas(relationDatas);
        ContextData.setListViewTag(null);
        ContextData.setPosition(null);
        // Reports true with the source's list and row, not the target's, then resets the flag to
        // null for the next report.
        linkConfirmed = true;
        l.Relation(list,pos,linkConfirmed);
        linkConfirmed = null;
        popupWindow.dismiss();

    }

    public void cancelRelation(){

        // A link started by firstRelation has no targets yet and is dropped. An older source made
        // pending again by againRelation keeps its targets.
        RelationData pending = pendingRelation();
        if (pending.getPassiveRelation() == null || pending.getPassiveRelation().isEmpty()) relationDatas.remove(pending);
        // Clears the pending source and reports null with the waiting row that opened the popup.
        ContextData.setListViewTag(null);
        ContextData.setPosition(null);
        linkConfirmed = null;
        l.Relation(listTag,position,linkConfirmed);
        popupWindow.dismiss();

    }

    /**
     * The link whose source is pending in ContextData. firstRelation adds it at index 0, but
     * againRelation can make an older one pending.
     */
    private RelationData pendingRelation(){
        for (RelationData rd : relationDatas){
            Relation relation = rd.getRelation();
            // A null pending tag never equals a stored one, so with nothing pending the result is
            // null.
            if (relation.getListTag().equals(ContextData.getListViewTag()) && relation.getPosition().equals(ContextData.getPosition())){
                return rd;
            }
        }
        return null;
    }

    public int creatCode(ArrayList<PassiveRelation> passiveRelations){

        // One more than the last target's code, or 1 when there are none, so targets of link A
        // read A1, A2 and so on.
        if (passiveRelations == null){
            return 1;
        }
        if (passiveRelations.size() == 0){
            return 1;
        }

        PassiveRelation passiveRelation = passiveRelations.get(passiveRelations.size()-1);
        return 1 + passiveRelation.getNameCode();
    }

    /**
     * Child views of a value row, kept as the row view's tag.
     */
    static class viewHolder{

        TextView tvName;

        TextView tvUnit;

        TextView tvNumber;

        Button btRelation;

    }

    /**
     * Child views of the title row, including the layout that takes the empty click listener.
     */
    static class viewHolderTitle{

        ImageView imageView;

        TextView tvName;

        TextView tvUnit;

        TextView tvNumber;

        View view;
    }

    private void settingImage(ImageView view , Integer gr){

        // Shape indexes 0 to 11 pick the title image; any other value leaves the background as it
        // was.
        switch (gr){
            case 0:
                view.setBackgroundResource(R.drawable.cylinder_click);
                break;
            case 1:
                view.setBackgroundResource(R.drawable.cube_click);
                break;
            case 2:
                view.setBackgroundResource(R.drawable.circular_click);
                break;
            case 3:
                view.setBackgroundResource(R.drawable.segment_click);
                break;
            case 4:
                view.setBackgroundResource(R.drawable.segment_r_click);
                break;
            case 5:
                view.setBackgroundResource(R.drawable.circular_l_click);
                break;
            case 6:
                view.setBackgroundResource(R.drawable.rounding_click);
                break;
            case 7:
                view.setBackgroundResource(R.drawable.disk_raised_click);
                break;
            case 8:
                view.setBackgroundResource(R.drawable.disk_concave_click);
                break;
            case 9:
                view.setBackgroundResource(R.drawable.buxiangshuoming_icon);
                break;
            case 10:
                view.setBackgroundResource(R.drawable.siphonate_click);
                break;
            case 11:
                view.setBackgroundResource(R.drawable.ring_click);
                break;

        }
    }

    /**
     * Called after each link change with the affected list, row and the linkConfirmed value.
     */
    public interface UpData{
        void Relation(Integer listViewTag , Integer position , Boolean linkConfirmed);
    }

    public void UpData(UpData upData){
        // onClick paths call this listener without a null check, so it must be set before buttons
        // are tapped.
        this.l = upData;
    }

    /**
     * Opens the link popup for a pending row. The default operator is "+" with value 0, and the
     * popup reads the pending link source.
     */
    public void Logic(){

        View view = inflater.inflate(R.layout.ppw_relation,null);

        // Full-screen focusable popup; the non-null background lets outside touches and back
        // dismiss it on older platform versions.
        popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);

        popupWindow.setOutsideTouchable(true);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setFocusable(true);

        popupWindow.showAtLocation(view, Gravity.BOTTOM,0,0);

        // Confirm and cancel are routed back to this adapter's onClick.
        view.findViewById(R.id.ppwr_bt_determine).setOnClickListener(this);
        view.findViewById(R.id.ppwr_bt_cancel).setOnClickListener(this);

        RadioGroup group = (RadioGroup) view.findViewById(R.id.ppwr_radiogroup);

        // Choosing an operator updates the preview at once through result.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId){

                    case R.id.ppwr_bt_plus:
                        operator = "+";
                        result();
                        break;
                    case R.id.ppwr_bt_reduction:
                        operator = "-";
                        result();
                        break;
                    case R.id.ppwr_bt_take:
                        operator = "x";
                        result();
                        break;
                    case R.id.ppwr_bt_proportio:
                        operator = "÷";
                        result();
                        break;

                }
            }
        });

        mEditText = (EditText) view.findViewById(R.id.ppwr_edit);

        mTextView = (TextView) view.findViewById(R.id.ppwr_tv);

        // A pending source exists here, because a row reaches state 3 only while a link is pending.
        relationName = pendingRelation().getRelation().getName();

        operator = "+";

        relationNumber = 0.0;

        // The first preview omits operator and value, e.g. "h=d", until an operator or value
        // change calls result.
        mTextView.setText(name[position] + "=" + relationName);

        // The watcher is added to the EditText of this popup; it reads mEditText, which now points
        // at that field.
        mEditText.addTextChangedListener(textWatcher);

    }

    /**
     * Parses the typed value on each change and refreshes the preview.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            String str = mEditText.getText().toString();

            // An empty field, or one holding only the "-" or "." that starts a number, counts as 0
            // so that parseDouble does not throw.
            str = (str.matches("-?\\.?"))?"0":str;

            relationNumber = Double.parseDouble(str);

            result();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public void result(){
        // Builds the preview; row h, source d, operator x and value 2 give "h=dx2.0".
        mTextView.setText(name[position] + "=" + relationName + operator + relationNumber);
    }

    public String format(double x) {
        // Rounds to at most six decimals and prints as a Double: 2.50000001 gives "2.5" and 3
        // gives "3.0". When Double prints E notation, as with 12345678.9 printed 1.23456789E7,
        // only the part before E is rounded, giving "1.234568E7". Locale.US keeps a dot as
        // separator so parseDouble can read the text back.
        String s = x+"";
        String[] sArray = s.split("E");
        DecimalFormat df = new DecimalFormat("#.######", new DecimalFormatSymbols(Locale.US));
        if(sArray.length==2){
            return Double.parseDouble(df.format(Double.parseDouble(sArray[0])))+"E"+sArray[1];
        }
        return Double.parseDouble(df.format(x))+"";
    }

    public interface anOther{
        /**
         * Receives taps on the 另计 row's button with its list tag and row.
         */
        void Another(Integer listTag , Integer position );
    }

    public anOther other;

    public void setAnother(anOther another){
        other = another;
    }

    public void showPop(Integer gr) {

        // Shows the help image for shape gr full screen and closes on a tap on the image; it
        // replaces popupWindow, so this popup becomes the one later dismissed. Shapes 3 and 4
        // share an image.
        View view = inflater.inflate(R.layout.pop_imageview,null);

        popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);

        popupWindow.setOutsideTouchable(true);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setFocusable(true);

        popupWindow.showAtLocation(view, Gravity.BOTTOM,0,0);

        ImageView imageView = (ImageView) view.findViewById(R.id.pop_iv);

        switch (gr){
            case 0:
                imageView.setImageResource(R.drawable.cylinder_explain);
                break;
            case 1:
                imageView.setImageResource(R.drawable.cube_explain);
                break;
            case 2:
                imageView.setImageResource(R.drawable.circular_explain_h);
                break;
            case 3:
                imageView.setImageResource(R.drawable.segment_explain);
                break;
            case 4:
                imageView.setImageResource(R.drawable.segment_explain);
                break;
            case 5:
                imageView.setImageResource(R.drawable.circular_explain_l);
                break;
            case 6:
                imageView.setImageResource(R.drawable.rounding_explain);
                break;
            case 7:
                imageView.setImageResource(R.drawable.disk_raised_explain);
                break;
            case 8:
                imageView.setImageResource(R.drawable.disk_concave_explain);
                break;
            case 9:
                imageView.setImageResource(R.drawable.orthogonal_explain);
                break;
            case 10:
                imageView.setImageResource(R.drawable.siphonate_explain);
                break;
            case 11:
                imageView.setImageResource(R.drawable.ring_explainh);
                break;

        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


    }

    /**
     * The next letter follows the newest link's letter, so A, B, C and so on. An empty list gives
     * "A". After "Z" it starts again at "A".
     */
    public String getName(){

        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        if (relationDatas != null){
            if (relationDatas.size()==0){
                return "A";
            }
        }

        RelationData rd = relationDatas.get(0);
        Relation relation = rd.getRelation();
        String letter = relation.getLetter();
        // A letter not found in the alphabet gives -1, so the result is "A".
        int index = alphabet.indexOf(letter);
        return String.valueOf(alphabet.charAt((index+1)%alphabet.length()));
    }

    public void taskPercentage(Integer listTag ,Integer position , String str){

        // Asks whether to delete this row's links, showing the text built by back.
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(18f);
        textView.setTextColor(context.getResources().getColor(R.color.arg_000000));
        textView.setText(str);

        final AlertDialog dialog = new AlertDialog.Builder(context,AlertDialog.THEME_HOLO_LIGHT)
                .setTitle("是否删除关联")
                .setView(textView)
                .setPositiveButton("确定",null)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
        // getButton is used after show, and the positive click is replaced so it deletes the
        // target entry before closing.
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delectRelation(listTag,position);
                dialog.dismiss();
            }
        });

    }

    public String back(Integer listTag , Integer position ){

        // Joins every target entry for this row across all links, with no separator, each as name,
        // code, "=", name, operator and value, e.g. "A1=A+5.0".
        String str = "";
        int list ;
        int pos ;

        for (RelationData rd : relationDatas){

            ArrayList<PassiveRelation> passiveRelations =  rd.getPassiveRelation();
            Iterator<PassiveRelation> it = passiveRelations.iterator();
            while (it.hasNext()){
                PassiveRelation passiveRelation = it.next();
                list = passiveRelation.getListTag();
                pos = passiveRelation.getPosition();
                if (list == listTag && position == pos){
                    str = str +(passiveRelation.getName()+passiveRelation.getNameCode()+"="+passiveRelation.getName()+
                            passiveRelation.getOperator() + passiveRelation.getNumber());

                }
            }
        }

        return str;
    }
}

/*
 * Shows a full-width dialog holding the agreement note, part of which is a coloured link that
 * opens AgreementActivity. Two buttons dismiss the dialog and report true or false to the host
 * activity through OnFragmentInteractionListener. onAttach binds the host as that listener and
 * onDetach clears it. The view must exist before createLink runs, because createLink writes into
 * the note TextView found in onViewCreated.
 */
package com.miletor.calculator.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miletor.calculator.R;
import com.miletor.calculator.activity.AgreementActivity;

/**
 * A simple {@link DialogFragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link AgreementDialogFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AgreementDialogFragment extends DialogFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Host activity, set in onAttach and cleared in onDetach; both buttons do nothing while it is
     * null.
     */
    private OnFragmentInteractionListener mListener;

    private  TextView mTvNote;
    /**
     * Text of the note view; createLink links and colours characters 114 to 124, so editing this
     * text moves which words are linked, and a text shorter than 125 characters makes setSpan
     * throw.
     */
    private String note  = "请你务必审慎阅读、充分理解“服务协议和隐私政策”各条款，包括但不限于:" +
            "为了向你提计算、材料密度查询、内容分享等服务,我们需要收集你的设备信息、位置等个人信息。" +
            "你可以在“设置”中查看、变更、删.除个人信息并管理你的授权。\n" +
            "你可阅读《服务协议和隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。";
    public AgreementDialogFragment() {
        // Required empty public constructor
    }

    public static AgreementDialogFragment newInstance(String param1, String param2) {
        AgreementDialogFragment fragment = new AgreementDialogFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_agreement_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each button dismisses before telling the host; this one reports true and the next one
        // reports false.
        view.findViewById(R.id.agreement_dialog_finsh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    AgreementDialogFragment.this.dismiss();
                    mListener.onFragmentInteraction(true);
                }
            }
        });
        view.findViewById(R.id.agreement_dialog_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    AgreementDialogFragment.this.dismiss();
                    mListener.onFragmentInteraction(false);
                }
            }
        });
        // createLink writes into mTvNote, so this lookup must come before it.
        mTvNote = (TextView) view.findViewById(R.id.agreement_dialog_note);

        createLink(note);
    }
    /**
     * Click target for the linked part of the note; it starts AgreementActivity from the
     * fragment's activity, so the fragment must still be attached when the span is tapped.
     */
    public class CustomUrlSpan extends ClickableSpan {
        @Override
        public void onClick(View view) {
              //自定义超链接事件
            Intent intent = new Intent();
            intent.setClass(AgreementDialogFragment.this.getActivity(), AgreementActivity.class);
            AgreementDialogFragment.this.getActivity().startActivity(intent);
        }
    }
    /**
     * Wraps the text in a SpannableString, puts the click span and a colour span on the same
     * range, end exclusive, and sets it on mTvNote, which must already be found.
     */
    public void createLink(String content) {
        //将纯文本内容转成可点击样式
        SpannableString spanStr = new SpannableString(content);
        //设置超链接
        spanStr.setSpan(new CustomUrlSpan(), 114, 125, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置超链接文字颜色
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#456BB4")), 114, 125,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvNote.setText(spanStr);
        // Without LinkMovementMethod the TextView sends no touches to the ClickableSpan, so the
        // link would be coloured but not respond to taps.
        mTvNote.setMovementMethod(LinkMovementMethod.getInstance());
    }
    public void onButtonPressed(Uri uri) {
    }




    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a listener fails here with a RuntimeException, not at the first
        // button press.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart; passing its current height back means only the
        // width changes, to the screen width in pixels.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        //这里重设dialog宽度为屏幕宽度，高度为对话框所需空间高度
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Closing by a tap outside dismisses without going through either button, so the host gets
        // neither true nor false in that case.
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Callback the host activity must implement; type is true from the finish button and false
     * from the next button.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(boolean type);
    }
}

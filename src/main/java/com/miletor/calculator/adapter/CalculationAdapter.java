/*
 * Binds a list of Complex records to rows of calculation_item, each showing a name label, a fixed
 * "G", a rounded number and the unit. getView reuses recycled rows through a ViewHolder kept in
 * each row's tag. updata swaps in a new list and asks the list view to redraw.
 */
package com.miletor.calculator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miletor.calculator.R;
import com.miletor.calculator.modle.Complex;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class CalculationAdapter extends BaseAdapter {

    private ArrayList<Complex> list;
    private LayoutInflater inflater;
    private Context context;

    public CalculationAdapter(Context context, ArrayList<Complex> list) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The passed list becomes the adapter's data by reference, so later changes to it appear after
     * the next notify.
     */
    public void updata(ArrayList<Complex> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than identifying records
        // across updata calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.calculation_item, null);

            holder.tvName = (TextView) convertView.findViewById(R.id.calculation_item_name);
            holder.tvG = (TextView) convertView.findViewById(R.id.calculation_item_G);
            holder.tvNumber = (TextView) convertView.findViewById(R.id.calculation_item_number);
            holder.tvUnit = (TextView) convertView.findViewById(R.id.calculation_item_unit);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Complex complex = list.get(position);

        String name = complex.getName();
        // Both a real null and the literal text "null" become an empty name.
        if ("null".equals(name) || name == null) {
            name = "";
        }
        holder.tvName.setText(context.getResources().getString(R.string.calculator_name) + ":" + name);
        holder.tvG.setText("G");
        holder.tvNumber.setText(format(complex.getNumber()));
        holder.tvUnit.setText(complex.getUnit());

        return convertView;
    }

    static class ViewHolder {
        TextView tvName, tvG, tvNumber, tvUnit;
    }

    /**
     * Rounds to at most six decimals and keeps any exponent that Double.toString produced.
     * Example: 1.23456789E10 splits into "1.23456789" and "10", the mantissa rounds to 1.234568,
     * and the result is "1.234568E10". Without an exponent, 0.1234567 becomes 0.123457. 2.0 stays
     * "2.0" because the rounded text is parsed back into a double before printing.
     */
    public String format(double num) {
        String numstr = num + "";
        String[] str = numstr.split("E");
        // Locale.US fixes the decimal separator as a dot, so Double.parseDouble can read the
        // formatted text back.
        DecimalFormat df = new DecimalFormat("#.######", new DecimalFormatSymbols(Locale.US));
        String result = "";
        if (str.length == 2) {
            double mantissa = Double.parseDouble(df.format(Double.parseDouble(str[0])));
            result = mantissa + "E" + str[1];
        } else {
            double rounded = Double.parseDouble(df.format(num));
            result = rounded + "";
        }
        return result;
    }
}

/*
 * Shows a list of country rows, each with a flag text and a country name, and highlights the row
 * at the selected position. setSelectedPosition only stores the index and does not redraw.
 * selectedCountry is worked out inside getView, when the highlighted row is bound, so
 * getSelectedCountry returns null until that row has been drawn. It also keeps its last value if
 * the position later matches no row.
 */
package com.example.ui.open_account.models;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.R;

import java.util.ArrayList;

public class CountryListAdapter extends ArrayAdapter {

    private Context context;
    private ArrayList<CountryListDataSource> dataSources;
    /**
     * -1 means no row is highlighted, because no list position equals it.
     */
    private int selectedPosition = -1;
    private String selectedCountry = null;

    public CountryListAdapter(Context context, ArrayList<CountryListDataSource> dataSource){
        super(context, R.layout.country_list_row, dataSource);
        this.context = context;
        this.dataSources = dataSource;
    }

    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
    }

    public String getSelectedCountry(){
        return  selectedCountry;
    }

    @Override
    public int getCount() {
        return dataSources.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryListViewHolder countryListViewHolder;

        // A row is inflated, and its two text views cached in a holder tag, only when there is no
        // recycled view; a recycled view reuses the holder it already carries.
        if(convertView == null) {
            countryListViewHolder = new CountryListViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.country_list_row, parent, false);

            countryListViewHolder.txtFlag = convertView.findViewById(R.id.country_flag);
            countryListViewHolder.txtCountry = convertView.findViewById(R.id.country_name);

            convertView.setTag(countryListViewHolder);
        } else {
            countryListViewHolder = (CountryListViewHolder) convertView.getTag();
        }

        countryListViewHolder.txtFlag.setText(dataSources.get(position).flag);
        countryListViewHolder.txtCountry.setText(dataSources.get(position).country);

        // Recycled rows keep their old colours, so both branches set the background and the text
        // colour. The highlighted branch also turns the displayed name into its short form through
        // OpenAccountModel and stores it as the selection.
        if(position == selectedPosition) {
            convertView.setBackgroundColor(context.getColor(R.color.abs_holo_blue_light));
            countryListViewHolder.txtCountry.setTextColor(Color.WHITE);
            selectedCountry = OpenAccountModel.getModel().convertCountryNameToShort(countryListViewHolder.txtCountry.getText().toString(), context);
        }else{
            convertView.setBackgroundColor(Color.WHITE);
            countryListViewHolder.txtCountry.setTextColor(Color.BLACK);
        }

        return convertView;
    }

    private static class CountryListViewHolder{
        TextView txtFlag;
        TextView txtCountry;
    }
}

/*
 * Builds profile rows from PerfilItemList items, each showing a title plus either text in the
 * value view or an icon. The row's position decides which one it gets. changeItem writes a new
 * value into the shared item list and asks the list to redraw.
 */
package com.cybelio.mormaii.mormaiipulse.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybelio.mormaii.mormaiipulse.R;
import com.cybelio.mormaii.mormaiipulse.models.PerfilItemList;

import java.util.List;

public class PerfilListViewAdapter extends BaseAdapter {

    private List<PerfilItemList> items;
    private Context context;

    public PerfilListViewAdapter(Context context, List<PerfilItemList> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_list_perfil, null);

        TextView mTitle = (TextView) view.findViewById(R.id.tv_perfil_title);
        mTitle.setText(items.get(position).getTitle());

        TextView mValue = (TextView) view.findViewById(R.id.tv_perfil_value);
        ImageView mAction = null;
        // Rows after position 4 other than the last show iv_perfil_action, the last row shows
        // iv_perfil_logout, and neither kind gets value text. With 8 items, positions 5 and 6 get
        // the action icon, 7 gets logout, and 0 to 4 get text. In a list of five or fewer, the
        // last row still gets logout.
        if(position > 4 && position < items.size() -1){
            mAction = (ImageView)view.findViewById(R.id.iv_perfil_action);
            mAction.setVisibility(View.VISIBLE);
        }
        else if (position ==  items.size() -1 ){
            mAction = (ImageView)view.findViewById(R.id.iv_perfil_logout);
            mAction.setVisibility(View.VISIBLE);
        }
        else if ("".equals(items.get(position).getValue())){
            mValue.setText("Selecione");
        }
        else{
            mValue.setText(items.get(position).getValue());
        }

        return view;
    }

    /**
     * Changes the item in place, and notifyDataSetChanged makes the list call getView again so the
     * new text appears.
     */
    public void changeItem(int position, String value){

        items.get(position).setValue(value);
        this.notifyDataSetChanged();
    }

}

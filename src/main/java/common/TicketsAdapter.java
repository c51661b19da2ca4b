/*
 * Lists ticket types from a Realm result, each with the count kept for it in the public quantities
 * map under its type id. getView shows name, count and price. When scanMode is off, a tap on a row
 * adds one to that type's count, redraws the list and then passes the tap on to the enclosing list
 * as an item click. In scan mode rows get no click handler, so counts change only through writes
 * to the map.
 */
package common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.model.Staff;
import app.model.TicketType;

import io.realm.RealmResults;

import java.util.HashMap;

/**
 * The box office's ticket types with how many of each are in the basket. While scanning the basket fills from the
 * scans; while selecting, a tap on a row adds one of that type.
 */
public class TicketsAdapter extends BaseAdapter {

    /**
     * Type id to count; an id with no entry shows as 0. Because the map is public, outside code
     * can fill it and then call notifyDataSetChanged.
     */
    public HashMap<String, Double> quantities = new HashMap<>();
    private final Context context;
    private final RealmResults<TicketType> ticketTypes;
    private final boolean scanMode;

    public TicketsAdapter(Context context, RealmResults<TicketType> ticketTypes, boolean scanMode) {
        this.context = context;
        this.ticketTypes = ticketTypes;
        this.scanMode = scanMode;
    }

    @Override
    public int getCount() {
        return ticketTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return ticketTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        final TicketType type = ticketTypes.get(position);
        // Text2 joins the count with no decimals, then the currency symbol and the price to two
        // places: a count of 2 and a price of 5 give "2 x ", the symbol and "5.00".
        Double quantity = quantities.get(type.getTypeId());
        ((TextView) row.findViewById(android.R.id.text1)).setText(type.getName());
        ((TextView) row.findViewById(android.R.id.text2)).setText(String.format("%.0f x %s%.2f",
                quantity == null ? 0 : quantity, Staff.currencySymbol(context), type.getPrice()));
        // The listener is set again on each call, which replaces the one a recycled row kept for
        // another position.
        if (!scanMode) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Double count = quantities.get(type.getTypeId());
                    // A type not yet in the map starts from 0, so the first tap stores 1.0.
                    quantities.put(type.getTypeId(), (count == null ? 0 : count) + 1);
                    // The list redraws before the tap goes on as an item click, with the position
                    // as the id to match getItemId. Parent is cast to AdapterView, so the adapter
                    // must sit in one.
                    notifyDataSetChanged();
                    ((AdapterView<?>) parent).performItemClick(row, position, position);
                }
            });
        }
        return row;
    }
}

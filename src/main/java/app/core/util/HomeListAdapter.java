/*
 * Binds a list of HomeList products to item_home rows in a RecyclerView. onCreateViewHolder
 * inflates a row, Holder caches its icon, name and info views, and onBindViewHolder fills them
 * from the item at that position. The list is stored by reference in a public field, so code that
 * changes it must notify the adapter for the rows to refresh.
 */
package app.core.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renveza.emas.HomeList;

import id.pohon.oiuruf.emas.tp.R;

import java.util.ArrayList;

public class HomeListAdapter extends RecyclerView.Adapter<HomeListAdapter.Holder> {

    public ArrayList<HomeList> homeList;
    private final Context context;

    public HomeListAdapter(Context context, ArrayList<HomeList> homeList) {
        this.context = context;
        this.homeList = homeList;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent only
        // supplies layout params.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_home, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        HomeList item = homeList.get(position);
        // Fresco's SimpleDraweeView loads the image from this URI on its own.
        holder.icon.setImageURI(item.icon);
        holder.name.setText(item.productName);
        // All the figures go into one comma-separated line. For example, priceMax 5000000, unit
        // Rp, rate 0.5 with unit %, loanDay 30, score 4.5 and review 120 give "5000000 Rp, 0.5%,
        // 30, 4.5, 120". There is no space between the rate and its unit.
        holder.info.setText(item.priceMax + " " + item.priceUnit + ", " + item.interestRate + item.interestRateUnit
                + ", " + item.loanDay + ", " + item.totalScore + ", " + item.review);
    }

    @Override
    public int getItemCount() {
        return homeList.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView icon;
        public final TextView name, info;

        public Holder(View view) {
            super(view);
            // An id missing from item_home would leave the field null, and binding would then
            // fail.
            icon = view.findViewById(R.id.home_item_icon);
            name = view.findViewById(R.id.home_item_name);
            info = view.findViewById(R.id.home_item_info);
        }
    }
}

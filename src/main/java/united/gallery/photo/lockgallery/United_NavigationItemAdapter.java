/*
 * Feeds a RecyclerView drawer list with one header row at position 0, followed by one row for each
 * United_NavigationItemModel. View type 0 is the header and 1 is a menu row, so adapter positions
 * are the list index plus one. removeadItemChange stores how the Remove Ads row should look, and
 * onBindViewHolder applies it along with the Rate Us layout swap.
 */
package united.gallery.photo.lockgallery;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class United_NavigationItemAdapter extends RecyclerView.Adapter<United_NavigationItemAdapter.ViewHolder> {
    TypedArray icons;
    String[] titles;
    Context context;
    private ArrayList<United_NavigationItemModel> navItems;
    /**
     * Together with removeAdTitle, set only by removeadItemChange; a null title keeps the model's
     * own title.
     */
    private boolean removeAdVisibility = true;
    private String removeAdTitle;

    public United_NavigationItemAdapter(ArrayList<United_NavigationItemModel> navItems, Context ctx) {
        this.navItems = navItems;
        context = ctx;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Views are inflated with a null parent, so their layout params are set explicitly in
        // onBindViewHolder.
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (viewType == 1) {
            View v = layoutInflater.inflate(R.layout.united_nav_item_layout,null);
            return new ViewHolder(v, viewType,context);

        } else if (viewType == 0) {
            View v = layoutInflater.inflate(R.layout.united_nav_header_layout, null);
            return new ViewHolder(v, viewType, context);
        }
        // Reached only for view types other than 0 and 1, which getItemViewType never returns.
        return null;
    }

    /**
     * Only stores the values; rows already bound keep their old look until they are bound again.
     */
    public void removeadItemChange(boolean value, String title) {
        this.removeAdVisibility = value;
        this.removeAdTitle = title;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // Position 0 is the header; menu items are offset by one
        if (position != 0) {
            try {
                // Subtract one because the header occupies position 0; for example, position 1
                // shows navItems[0].
                United_NavigationItemModel model = navItems.get(position - 1);

                // The title is set from the model on every bind, so a reused holder does not keep
                // a previous Remove Ads override.
                viewHolder.navTitle.setText(model.getMenuTitle());
                viewHolder.navIcon.setImageDrawable(model.getMenuIcon());

                String rateUs = context.getString(R.string.rateus);

                // The Remove Ads entry follows removeadItemChange: hidden, or shown under its title.
                boolean removeAdRow = model.getMenuTitle().equalsIgnoreCase(context.getString(R.string.removeads));
                boolean hidden = removeAdRow && !removeAdVisibility;
                // Both visibility and height are set on every bind because holders are recycled; a
                // holder hidden as Remove Ads would otherwise stay collapsed when reused for
                // another row.
                viewHolder.itemView.setVisibility(hidden ? View.GONE : View.VISIBLE);
                viewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, hidden ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT));
                if (removeAdRow && removeAdTitle != null) {
                    viewHolder.navTitle.setText(removeAdTitle);
                }

                // The Rate Us row swaps its icon for the nav_rate_us layout, and every other row
                // restores the icon, again because holders are reused.
                if (model.getMenuTitle().equalsIgnoreCase(rateUs)) {


                        viewHolder.nav_rate_us.setVisibility(View.VISIBLE);
                        viewHolder.navIcon.setVisibility(View.GONE);

                } else {

                    viewHolder.nav_rate_us.setVisibility(View.GONE);
                    viewHolder.navIcon.setVisibility(View.VISIBLE);
                }

            }catch (Exception e){}

        }
    }
    @Override
    public int getItemCount() {
        // One extra for the header; an empty list still shows the header.
        return navItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 0;
        return 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView navIcon;
        TextView navTitle;
        Context context;
        private LinearLayout mainlayout,nav_rate_us;

        public ViewHolder(View drawerItem, int viewType,Context c) {
            super(drawerItem);

            context = c;

            // Header holders look up no views, so their fields stay null; onBindViewHolder never
            // touches position 0.
            if (viewType == 1) {

                navTitle = itemView.findViewById(R.id.tv_NavTitle);
                navIcon = itemView.findViewById(R.id.iv_NavIcon);
                mainlayout = itemView.findViewById(R.id.mainlayout);
                nav_rate_us = itemView.findViewById(R.id.nav_rate_us);

            }
        }
    }
}

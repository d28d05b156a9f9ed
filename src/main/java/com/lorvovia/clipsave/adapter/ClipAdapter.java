/*
 * Adapts a list of Clip objects to rows that show each clip's text on a background colored from
 * the clip's color. A reused row or a newly inflated row is wrapped with a holder cached in the
 * view's tag, so child views are looked up once per row view. Each row's info button opens the
 * clip detail activity with that clip sent as an intent extra. Items are held by the inherited
 * ArrayAdapter storage.
 */
package com.lorvovia.clipsave.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvovia.clipsave.ClipDetailActivity;
import com.lorvovia.clipsave.R;
import com.lorvovia.clipsave.db.Clip;
import com.lorvovia.clipsave.db.SQLHelper;
import com.lorvovia.clipsave.helpers.Colors;
import com.lorvovia.clipsave.helpers.Constants;

/**
 * This class trys to expose an items representation using view holder.
 * This class also populates the dynamic colors of the row of the listView
 */
public class ClipAdapter extends ArrayAdapter<Clip> {
    SQLHelper sqlHelper;
    /**
     * Layout resource inflated for each new row; the constructor passes 0 to the superclass
     * because getView does all inflation itself.
     */
    private final int clipRowItemLayoutResource;
    private static class ViewHolder {
        public RelativeLayout relLayoutListView;
        public TextView valueView;
        public ImageButton infoButton;
    }
    Context context;

    public ClipAdapter(Context context, int layoutResourceId) {
        super(context, 0);
        this.context = context;
        clipRowItemLayoutResource = layoutResourceId;
    }
    /**
     * Has no body; calling it does not change the adapter's items.
     */
    public void updateData(){
    }
    /**
     * Returns the view for a specific item on the list
     * @param position position of item in list
     * @param convertView View to be re-used
     * @param parent - the parent view group
     * @return returns the view to be shown in the list
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View wrappedView = getWorkingView(convertView);
        ViewHolder holder = getViewHolder(wrappedView);
        // The clip at this position supplies both the text and the background color of the row.
        Clip clip = getItem(position);
        holder.valueView.setText(clip.getClipValue());
        // A new listener is set each time a row is bound, so a recycled row never keeps the
        // listener of a clip it showed before.
        holder.infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the item again when clicked, using the position captured when the row
                // was bound.
                Clip clip = getItem(position);
                Intent detailIntent = new Intent(context, ClipDetailActivity.class);
                detailIntent.setAction(Constants.Actions.DETAIL_ACTIVITY_ACTION);
                // The Clip object itself is sent as an extra, so it must be storable in an Intent.
                detailIntent.putExtra(Constants.IntentExtra.CLIP_DETAIL_EXTRA, clip);
                context.startActivity(detailIntent);
            }
        });
        holder.relLayoutListView.setBackgroundColor(Colors.getIntColor(clip.getClipColor()));
        return wrappedView;
    }
    private View getWorkingView(View convertView) {
        View workingView = convertView;
        // A null convertView means no row is free for reuse, so a new one is inflated.
        if (null == workingView) {

            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the list attaches the view itself.
            workingView = layoutInflater.inflate(clipRowItemLayoutResource, null);
        }
        return workingView;
    }
    private ViewHolder getViewHolder(View wrappedView){

        Object viewHolderObject = wrappedView.getTag();
        ViewHolder viewHolder = null;
        // A tag that is missing or of some other type leads to a new holder; the instanceof test
        // alone would also reject null.
        if(null == viewHolderObject || !(viewHolderObject instanceof ViewHolder)) {
            viewHolder = new ViewHolder();
            viewHolder.valueView = (TextView) wrappedView
                    .findViewById(R.id.clipTextValue);
            viewHolder.infoButton = (ImageButton) wrappedView
                    .findViewById(R.id.clipInfoButton);
            viewHolder.relLayoutListView = (RelativeLayout) wrappedView
                    .findViewById(R.id.relLayoutListView);
            // Caching the holder in the tag lets later binds of this recycled view skip the
            // findViewById lookups.
            wrappedView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) viewHolderObject;
        }

        return viewHolder;
    }
}

/*
 * Shows the local photo paths of one BaseStationItem in a grid, decoding each file through
 * ImageLoaderWithRecyle as its cell is bound. The item's path list is read on each call, so the
 * grid always reflects that list. Tapping a cell's delete icon removes that path and stores the
 * edited item on the application object. It then hands a SetCheckItemAction with bs_id to
 * DMLManager and refreshes the grid.
 */
package com.dallelia.jiaowei.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dallelia.jiaowei.ApplicationInstance;
import com.dallelia.jiaowei.R;
import com.dallelia.jiaowei.dml.DMLManager;
import com.dallelia.jiaowei.dml.SetCheckItemAction;
import com.dallelia.jiaowei.model.BaseStationItem;
import com.dallelia.jiaowei.utils.ImageLoaderWithRecyle;

public class SubmitImageGridAdapter extends BaseAdapter {
    private ImageLoaderWithRecyle mImageLoader;
    private Context mContext;
    private BaseStationItem baseStationItem;
    private String bs_id;
    /**
     * The item is stored without copying, and its path list is both the data source and the target
     * of deletes.
     */
    public SubmitImageGridAdapter(Context c,BaseStationItem baseStationItem,String bs_id) {
        mContext = c;
        this.baseStationItem = baseStationItem;
        mImageLoader =new ImageLoaderWithRecyle();
        this.bs_id = bs_id;
    }

    @Override
    public int getCount() {
        return baseStationItem.getImagePathList().size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; the path list on baseStationItem is the only data source.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled cell is offered. The holder is created when the tag is
        // empty, then cached.
        if (convertView == null) {
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.bs_check_gridview_item, parent, false);
        }
        ViewHolder vh = (ViewHolder) convertView.getTag();
        if (vh == null) {
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }
        
        Log.d("OomDemo", "path:" + baseStationItem.getImagePathList().get(position));
        // Each bind decodes the file and replaces the cell's bitmap, so a recycled cell never
        // keeps an earlier photo.
        Bitmap bm = mImageLoader.loadBitmapImage(baseStationItem.getImagePathList().get(position));
        vh.coverImage.setImageBitmap(bm);
        // Heap figures are logged in MB, computed as bytes divided by 1024 twice.
        Log.d("OomDemo", "max: " + Runtime.getRuntime().maxMemory()/1024.0f/1024 + "MB");
        Log.d("OomDemo", "total: " + Runtime.getRuntime().totalMemory()/1024.0f/1024 + "MB");
        Log.d("OomDemo", "available: " + Runtime.getRuntime().freeMemory()/1024.0f/1024 + "MB");
        Log.d("OomDemo", "displaying " + position + "th photo");
        // The position is copied to a final local for the listener, which is replaced on every
        // bind.
        final int index = position;
        vh.deleteView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {

                // index is an int, so this removes by position and shifts later paths down by one.
                baseStationItem.getImagePathList().remove(index);
                ((ApplicationInstance)mContext.getApplicationContext()).setBaseStationItem(baseStationItem);
                // The action receives the already edited item, so it sees the list without the
                // removed path.
                DMLManager.getIntance(mContext).executeAction(new SetCheckItemAction(mContext, baseStationItem, bs_id));
                // Triggers a rebind with the shorter list, so the remaining cells get listeners
                // for their new positions.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView coverImage;
        ImageView deleteView;
        public ViewHolder(View view) {
            if (view != null) {
                coverImage = (ImageView) view.findViewById(R.id.cover);
                deleteView = (ImageView)view.findViewById(R.id.delete_image);
            }
        }
    }
    private Integer[] mThumbIds = {
            R.drawable.bs_rull_list_submit, R.drawable.welcome_image,
            R.drawable.bs_listview_item_bg1, R.drawable.welcom_background,
            R.drawable.bs_rull_list_submit, R.drawable.welcome_image,
            R.drawable.bs_listview_item_bg1, R.drawable.welcom_background,
            R.drawable.bs_listview_item_bg1, R.drawable.welcome_image,
            R.drawable.bs_listview_item_bg1, R.drawable.welcom_background,
            R.drawable.bs_listview_item_bg1, R.drawable.welcom_background,
            R.drawable.bs_listview_item_bg1, R.drawable.welcom_background,
            R.drawable.bs_listview_item_bg1, R.drawable.welcom_background
    };
    private String[] mThumbIds2 = {
            "mnt/sdcard/Pictures/Screenshots/11.png", "mnt/sdcard/Pictures/Screenshots/22.png.png",
            "mnt/sdcard/Pictures/Screenshots/11.png", "mnt/sdcard/Pictures/Screenshots/11.png",
            "mnt/sdcard/Pictures/Screenshots/22.png.png"
    };
}

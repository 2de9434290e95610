/*
 * Shows one station's photos in a grid, with remote photos first and local files after them, as
 * the class comment describes. Remote cells load through the shared Universal Image Loader with
 * the options built in the constructor. Local cells are decoded through ImageLoaderWithRecyle.
 * Tapping a cell's delete icon removes the photo from images and from the matching list on
 * baseStationItem, then stores the item on the application object. It then hands an
 * AddPicSetCheckItemAction to DMLManager and refreshes the grid, so images and the item's two
 * lists must stay in step.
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
import com.dallelia.jiaowei.constpool.NetWork;
import com.dallelia.jiaowei.dml.AddPicSetCheckItemAction;
import com.dallelia.jiaowei.dml.DMLManager;
import com.dallelia.jiaowei.model.AddPicBaseStationItem;
import com.dallelia.jiaowei.utils.ImageLoaderWithRecyle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

/**
 * Grid of photos for one station. Entries in images below getImagetUrlList().size() are server
 * paths, and the rest are local files that match getImagePathList() offset by that size.
 */
public class AddPicSubmitImageGridAdapter extends BaseAdapter {
    private ImageLoaderWithRecyle mImageLoader;
    private Context mContext;
    private AddPicBaseStationItem baseStationItem;
    /**
     * The station id passed to AddPicSetCheckItemAction on each delete.
     */
    private String bs_id;
	
	/**
	 * The caller's list, shared and changed in place by the delete handler.
	 */
	private ArrayList<String> images;
    public AddPicSubmitImageGridAdapter(Context c,AddPicBaseStationItem baseStationItem,String bs_id,ArrayList<String> images) {
        mContext = c;
        this.baseStationItem = baseStationItem;
        mImageLoader =new ImageLoaderWithRecyle();
        this.bs_id = bs_id;
        this.images = images;
        Log.e("ss",images.size()+"");
        // Missing or failed images show album_loading_error, and results are cached in memory and
        // on disk. Bitmaps are scaled exactly to the view, use RGB_565 at 2 bytes per pixel, and
        // fade in over 300 ms. The options field is declared lower down but is assigned here.
        options = new DisplayImageOptions.Builder().resetViewBeforeLoading()
                .showImageForEmptyUri(R.drawable.album_loading_error).showImageOnFail(R.drawable.album_loading_error)
                .cacheInMemory().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();
    }

    @Override
    public int getCount() {
        // A null list yields an empty grid, so getView is never asked for a cell in that case.
        return images == null ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
    	return images == null ? 0 : images.get(position);
    }

    @Override
    public long getItemId(int position) {
    	return images == null ? 0 : position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled cell is offered. The holder is created whenever the tag
        // is empty, then cached.
        if (convertView == null) {
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.bs_check_gridview_item, parent, false);
        }
        ViewHolder vh = (ViewHolder) convertView.getTag();
        if (vh == null) {
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }
        
        // Every bind sets the cover, so a recycled cell never keeps another photo's image.
        // Positions that fall inside the URL list are remote and get the base URL prepended;
        // the later positions are local paths.
        if(baseStationItem.getImagetUrlList().size() > position){
        	// The remote path is appended to the base URL from NetWork.getUrl for this context.
        	imageLoader.displayImage(NetWork.getUrl(mContext) + images.get(position) , vh.coverImage, options);
        	
        }else{
        	// Local entries are decoded from the file path directly on the calling thread.
        	Bitmap bm = mImageLoader.loadBitmapImage(images.get(position));
            vh.coverImage.setImageBitmap(bm);
            Log.e("adapter", images.get(position));
            Log.e("AddPicSubmitImageGridAdapter", position+"");
        }
        // Heap figures are logged in MB by dividing bytes by 1024 twice, for example 268435456
        // bytes logs as 256.0MB.
        Log.d("OomDemo", "max: " + Runtime.getRuntime().maxMemory()/1024.0f/1024 + "MB");
        Log.d("OomDemo", "total: " + Runtime.getRuntime().totalMemory()/1024.0f/1024 + "MB");
        Log.d("OomDemo", "available: " + Runtime.getRuntime().freeMemory()/1024.0f/1024 + "MB");
        Log.d("OomDemo", "displaying " + position + "th photo");
        // The position is copied to a final local so the listener can capture it; a fresh listener
        // is set on every bind.
        final int index = position;
        vh.deleteView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
            	// Uses the same boundary as display, so an index below the URL count is a remote
            	// photo.
            	if(baseStationItem.getImagetUrlList().size() > index){
            		baseStationItem.getImagetUrlList().remove(index);
            		// The remaining URLs are re-joined with commas. For example, removing index 1
            		// from a, b, c gives "a,c", and an empty list gives an empty string.
            		String urls ="";
            		if( baseStationItem.getImagetUrlList().size()>0){
                		for (int i = 0; i < baseStationItem.getImagetUrlList().size(); i++) {
                			if (i==0) {
								urls+=baseStationItem.getImagetUrlList().get(i);
							}else{
		            			urls+=",";
		            			urls+=baseStationItem.getImagetUrlList().get(i);
							}
						}
                		
                	}
            		baseStationItem.setImageUrl(urls);
            		 // Removing the same index from images keeps its positions aligned with the
            		 // URL list.
            		 images.remove(index);
            	}else{
            		// Local paths sit after the URLs, so the offset is subtracted. With 2 URLs,
            		// index 3 removes path-list entry 1.
            		baseStationItem.getImagePathList().remove(index - baseStationItem.getImagetUrlList().size());
            		images.remove(index);
            	}
            	
                ((ApplicationInstance)mContext.getApplicationContext()).setAddPicBaseStationItem(baseStationItem);
                Log.e("1017", ""+baseStationItem.getImagePathList().size()+baseStationItem.getImagetUrlList().size());
                // The item is stored on the application object just before this, and the action
                // receives the same edited item along with bs_id.
                DMLManager.getIntance(mContext).executeAction(new AddPicSetCheckItemAction(mContext, baseStationItem, bs_id));
                // Triggers a rebind, so cells after the deleted one shift down by one and get
                // listeners with their new indexes.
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
    private DisplayImageOptions options;
    /**
     * The process-wide Universal Image Loader instance, which must be initialised with a
     * configuration before displayImage is used.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
}

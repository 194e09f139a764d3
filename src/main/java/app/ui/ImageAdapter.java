/*
 * Feeds the gallery grid one image cell per photo in the list it is given, reusing cells the grid
 * hands back. Each getView call asks GalleryActivity.sharedHelper to load the photo's imageUrl
 * into the cell.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * The gallery grid's cells: one AdjustableImageView per photo, its height following the shared
 * cell size, with the image photo.imageUrl loaded by GalleryActivity.sharedHelper.
 */
final class ImageAdapter extends BaseAdapter {
    private final GalleryActivity activity;
    private final ArrayList<Photo> items;

    ImageAdapter(GalleryActivity activity, ArrayList<Photo> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to a photo only while the list keeps
        // its order.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell already has adjustViewBounds set, so only new cells need it.
        AdjustableImageView imageView = (AdjustableImageView) convertView;
        if (imageView == null) {
            imageView = new AdjustableImageView(activity);
            imageView.setAdjustViewBounds(true);
        }
        // This also runs for recycled cells, so each cell asks for the URL of its new position.
        GalleryActivity.sharedHelper.loadImage(items.get(position).imageUrl, imageView);
        return imageView;
    }
}

/*
 * Feeds a grid of status files to an AbsListView. Each cell is a square thumbnail, with a play
 * badge for videos and a selection checkbox. Selection is stored on each StatusModel and reported
 * to OnCheckboxListener together with the whole list. Tapping a cell hands the file path, plus a
 * decoded bitmap for images, to DownActivity's static fields, calls download1, and raises the
 * AdUtils ad counter before requesting an interstitial.
 */
package com.brabetra.statusdownloader.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.brabetra.statusdownloader.DownActivity;
import com.brabetra.statusdownloader.LayManager;
import com.brabetra.statusdownloader.R;
import com.brabetra.statusdownloader.model.StatusModel;
import com.brabetra.statusdownloader.util.AdUtils;

import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class RecWappAdapter extends BaseAdapter  {

    Fragment context;
    List<StatusModel> arrayList;
    public OnCheckboxListener onCheckboxListener;
    private final LayoutInflater layoutInflater;
    /**
     * Screen width in pixels, read once at construction and used to size the cells.
     */
    int width;

    public RecWappAdapter(Fragment c, List<StatusModel> list, OnCheckboxListener onCheckboxListener, LayoutInflater layoutInflater) {
        this.context = c;
        this.arrayList = list;
        this.onCheckboxListener = onCheckboxListener;

        this.layoutInflater = layoutInflater;

        width = c.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Replaces the list reference with the one given, then asks the grid to redraw.
     */
    public void updateData(ArrayList<StatusModel> viewModels) {
        arrayList = viewModels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.arrayList.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the position boxed as an Integer, not the StatusModel.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            layoutInflater.inflate(R.layout.ins_row_status, null);
        }

        View row = layoutInflater.inflate(R.layout.ins_row_status, null);


        ImageView play = row.findViewById(R.id.play);

        LayManager.conParams(context.getActivity(), 90, 90);

        if (isVideoFile(arrayList.get(position).getFilePath())) {

            play.setVisibility(View.VISIBLE);

        } else {
            play.setVisibility(View.GONE);
        }

        // Three square cells per row
        int dim = (width / 3) - 50;

        // Example: on a 1080 px wide screen, dim is 1080 / 3 - 50 = 310, so each cell is 310 by
        // 310 px; the integer division truncates any remainder.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(dim, dim);

        row.setLayoutParams(params);

        ImageView gridImage = row.findViewById(R.id.gridImage);


        Bitmap bitmap = null;
        try {
            // Only image files are decoded to a bitmap. For videos, and for images whose decode
            // fails, bitmap stays null and null is what DownActivity receives.
            if (isImageFile(arrayList.get(position).getFilePath())){

                try {
                    bitmap = MediaStore.Images.Media.getBitmap(this.context.getActivity().getContentResolver(), Uri.parse(arrayList.get(position).getFilePath()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
        }

        // Glide loads the thumbnail from the path for both images and videos.
        Glide.with(context.getActivity()).load(arrayList.get(position).getFilePath()).into(gridImage);

        CheckBox checkBox = row.findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener((button, checked) -> {

            // The new state is written into the model so it is restored whenever the row is built
            // again. The listener receives the whole list rather than the single item.
            arrayList.get(position).setSelected(checked);

            if (onCheckboxListener != null) {
                onCheckboxListener.onCheckboxListener(button, arrayList);
            }
        });

        if (arrayList.get(position).isSelected()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        // A final copy is needed for the click lambda, since bitmap is assigned inside the try.
        Bitmap finalBitmap = bitmap;
        row.setOnClickListener(view1 -> {


            // The path and bitmap reach DownActivity through its static fields, which are set
            // before download1 is called.
            DownActivity.bitmap = finalBitmap;
            DownActivity.path = arrayList.get(position).getFilePath();

            DownActivity.download1(context.getActivity());

            // AdUtils.isloadFbAd picks which interstitial call is used; the counter is incremented
            // on both paths.
            if (!AdUtils.isloadFbAd) {

                AdUtils.adCounter ++;
                AdUtils.showInterAd(context.getActivity(), 0);

            } else {

                AdUtils.adCounter ++;
                AdUtils.showFbInterAd(context.getActivity(), 0);
            }

        });

        return row;
    }

    /**
     * The MIME type is guessed from the file name alone; a name with no known extension yields
     * null and so returns false. For example, "a.jpg" maps to "image/jpeg" and returns true.
     */
    public static boolean isImageFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isVideoFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d("MyAdapter", "onActivityResult");

    }

    /**
     * Called on every checkbox change with the toggled view and the adapter's full list.
     */
    public interface OnCheckboxListener {
        public void onCheckboxListener(View view, List<StatusModel> list);
    }

}

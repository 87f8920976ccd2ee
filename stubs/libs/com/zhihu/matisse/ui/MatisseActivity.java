// Stand-in for Matisse 0.5 (com.zhihu.matisse): MatisseActivity, a grid of the device's pictures from MediaStore; 完成 returns the chosen Uris.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MatisseActivity extends Activity {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    private static final int SPAN = 3;

    /** forResult 放入的设置（引擎不能放进 Intent） */
    public static SelectionCreator sSpec;

    private final List<Uri> mUris = new ArrayList<>();
    private final List<String> mMimes = new ArrayList<>();
    private final ArrayList<Uri> mSelected = new ArrayList<>();
    private BaseAdapter mAdapter;
    private Button mApply;
    private int mCellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(sSpec.orientation);
        queryImages();
        mCellSize = getResources().getDisplayMetrics().widthPixels / SPAN;

        GridView grid = new GridView(this);
        grid.setNumColumns(SPAN);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mUris.size();
            }

            @Override
            public Uri getItem(int position) {
                return mUris.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return bindCell(position, (FrameLayout) convertView);
            }
        };
        grid.setAdapter(mAdapter);
        // Tapping a cell toggles its selection here, and the grid has no preview. Matisse itself
        // selects through the check box in the cell's corner and opens a preview when the picture
        // is tapped.
        grid.setOnItemClickListener((parent, view, position, id) -> toggle(mUris.get(position)));

        mApply = new Button(this);
        mApply.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, mSelected));
            finish();
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(grid, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(mApply, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);
        updateApply();
    }

    /** 设备上的图片，新的在前，只留所选类型 */
    private void queryImages() {
        Set<String> types = new HashSet<>();
        for (MimeType type : sSpec.mimeTypes) {
            types.add(type.toString());
        }
        // Only MediaStore.Images is read, into one flat list, so video MIME types never match
        // anything and there is no album chooser. Matisse instead queries MediaStore.Files and
        // lets the user switch between albums.
        Uri base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = getContentResolver().query(base,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE},
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String mime = cursor.getString(1);
            if (types.contains(mime)) {
                mUris.add(ContentUris.withAppendedId(base, cursor.getLong(0)));
                mMimes.add(mime);
            }
        }
        cursor.close();
    }

    private View bindCell(int position, FrameLayout cell) {
        if (cell == null) {
            cell = new FrameLayout(this);
            cell.setLayoutParams(new AbsListView.LayoutParams(-1, mCellSize));
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(-1, -1));
            TextView check = new TextView(this);
            check.setGravity(Gravity.CENTER);
            check.setTextColor(Color.WHITE);
            check.setBackgroundColor(0xff1e8ae8);
            int badge = mCellSize / 4;
            cell.addView(check, new FrameLayout.LayoutParams(badge, badge, Gravity.TOP | Gravity.END));
        }
        Uri uri = mUris.get(position);
        ImageView image = (ImageView) cell.getChildAt(0);
        int resize = (int) (mCellSize * sSpec.thumbnailScale);
        ColorDrawable placeholder = new ColorDrawable(Color.LTGRAY);
        if (MimeType.GIF.toString().equals(mMimes.get(position))) {
            sSpec.imageEngine.loadGifThumbnail(this, resize, placeholder, image, uri);
        } else {
            sSpec.imageEngine.loadThumbnail(this, resize, placeholder, image, uri);
        }
        TextView check = (TextView) cell.getChildAt(1);
        int index = mSelected.indexOf(uri);
        check.setVisibility(index < 0 ? View.GONE : View.VISIBLE);
        check.setText(sSpec.countable ? String.valueOf(index + 1) : "✓");
        return cell;
    }

    private void toggle(Uri uri) {
        if (!mSelected.remove(uri)) {
            if (mSelected.size() >= sSpec.maxSelectable) {
                Toast.makeText(this, "最多只能选择" + sSpec.maxSelectable + "张", Toast.LENGTH_SHORT).show();
                return;
            }
            mSelected.add(uri);
        }
        mAdapter.notifyDataSetChanged();
        updateApply();
    }

    private void updateApply() {
        mApply.setEnabled(!mSelected.isEmpty());
        mApply.setText("完成(" + mSelected.size() + "/" + sSpec.maxSelectable + ")");
    }
}

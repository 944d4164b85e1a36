/*
 * Shows the preview grid as a three-column RecyclerView backed by a PhotoAdapter, with the layout
 * manager set before the adapter.
 */
package com.bradetro.battery.activity.wechatclean;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.tool.powercleanx.R;

public class PhotoPreviewActivity extends AppCompatActivity {

    private RecyclerView photoList;

    private GridLayoutManager layoutManager;
    private PhotoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_wechat_photo_preview);
        photoList = findViewById(R.id.rv_photo);

        // Three spans per row match the third of the screen width that each holder gives itself.
        layoutManager = new GridLayoutManager(this, 3);
        adapter = new PhotoAdapter();

        photoList.setLayoutManager(layoutManager);
        // A fixed size lets RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        photoList.setHasFixedSize(true);

        photoList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }
}

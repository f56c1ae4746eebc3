package com.bridazo.test.module.appprotect.intruderselfie;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.test.HSAppCompatActivity;
import com.drabevik.max.security.pro.R;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/** The intruder selfie page that the intruder push opens: the app lock's photos of wrong PINs, newest first. */
public class IntruderSelfieActivity extends HSAppCompatActivity {

    /** Where the app lock keeps its photos, each named by the time it was taken. */
    public static File getPhotoDirectory(Context context) {
        return new File(context.getFilesDir(), "intruder_selfie");
    }

    private static long takenAt(File photo) {
        return Long.parseLong(photo.getName().replace(".jpg", ""));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_list_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.intruder_selfie_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.screen_action).setVisibility(View.GONE);

        File[] files = getPhotoDirectory(this).listFiles();
        List<File> photos = new ArrayList<>(files == null ? Collections.<File>emptyList() : Arrays.asList(files));
        Collections.sort(photos, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(takenAt(b), takenAt(a));
            }
        });
        TextView text = findViewById(R.id.screen_text);
        if (photos.isEmpty()) {
            text.setText(R.string.intruder_selfie_empty);
        } else {
            text.setVisibility(View.GONE);
        }
        final BitmapFactory.Options thumbnail = new BitmapFactory.Options();
        thumbnail.inSampleSize = 8;
        ((ListView) findViewById(R.id.screen_list)).setAdapter(new ArrayAdapter<File>(this, R.layout.intruder_photo_item, photos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.intruder_photo_item, parent, false);
                File photo = getItem(position);
                ((ImageView) view.findViewById(R.id.intruder_photo_image)).setImageBitmap(BitmapFactory.decodeFile(photo.getPath(), thumbnail));
                ((TextView) view.findViewById(R.id.intruder_photo_time)).setText(DateFormat.getDateTimeInstance().format(new Date(takenAt(photo))));
                return view;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

package com.bridazo.test.module.whatsappclean;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bridazo.test.HSAppCompatActivity;
import com.bumptech.glide.Glide;

/** Shows one picture, the file at the extra "PICTURE_PATH", over the whole screen; a tap closes it. */
public class WhatsAppViewPictureActivity extends HSAppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(0xff000000);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(imageView);
        Glide.with(this).load(getIntent().getStringExtra("PICTURE_PATH")).into(imageView);
    }
}

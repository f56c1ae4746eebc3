package com.bridazo.test.module.about;

import android.os.Bundle;

import com.bridazo.test.HSAppCompatActivity;
import com.drabevik.max.security.pro.R;

/** The privacy policy that the call assistant's consent links to. */
public class PrivacyPolicyActivity extends HSAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy);
        setTitle(R.string.an8);
    }
}

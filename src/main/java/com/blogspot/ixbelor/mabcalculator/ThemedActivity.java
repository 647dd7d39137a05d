package com.blogspot.ixbelor.mabcalculator;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the entry list screen: a plain AppCompatActivity.
 */
public class ThemedActivity extends AppCompatActivity {
}

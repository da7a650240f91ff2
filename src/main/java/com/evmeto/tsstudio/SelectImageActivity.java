/*
 * Shows a two-column grid of fixed image file names and returns the one the user taps to the
 * calling activity. ImageAdapter receives the names with this activity as its listener; a
 * selection puts the name in the result under ARG_IMAGE and closes the screen.
 */
package com.evmeto.tsstudio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SelectImageActivity extends AppCompatActivity implements ImageAdapter.ImageListener
{
	private ImageAdapter adapter;
	private RecyclerView recyclerView;

	/**
	 * Result extra key under which the chosen name is returned.
	 */
	public static final String ARG_IMAGE = "image";

	/**
	 * Names passed as they are to ImageAdapter; the selected one comes back unchanged in the
	 * result.
	 */
	private String[] images = {
			"extra_img_1.png",
			"extra_img_2.png",
			"extra_img_3.png",
			"extra_img_4.png",
			"extra_img_5.png",
			"extra_img_6.png",
			"extra_img_7.png",
			"extra_img_8.png",
			"extra_img_9.png",
			"extra_img_10.png",
			"extra_img_11.png",
			"extra_img_12.png",
			"extra_img_13.png",
			"extra_img_14.png"
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_image);

		recyclerView = findViewById(R.id.recycler_view);
		adapter = new ImageAdapter(this, images, this);
		recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onSelected(String image)
	{
		// RESULT_OK with the name lets the caller read the choice, and finish closes the picker
		// right after.
		Intent intent = new Intent();
		intent.putExtra(ARG_IMAGE, image);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}

/*
 * Holds shared integer tags and two drawable-ID tables of holiday overlay images. MasterActivity
 * passes tag_image to its grid adapter and decodes imageSrc at the tapped grid position.
 */
package com.velroto.happyholi;

public class Constants {
	public static final int tag_phrase = 7;
	public static final int tag_sticker=22;
	/**
	 * Tag handed to ImageAdapterGrid by MasterActivity when it builds the overlay picker grid.
	 */
	public static final int tag_image=21;
	
	/**
	 * Has the same value, 7, as tag_phrase, so code comparing a tag against 7 cannot tell the two
	 * apart.
	 */
	public static final int tag_frame = 7;
	public static final int tag_christmas = 0;
	public static final int tag_birthday = 1;
	public static final int tag_calm = 2;
	public static final int tag_shape = 3;
	public static final int tag_travel = 4;
	public static final int tag_mask = 5;
	public static final int tag_summer = 6;
	
	
	/**
	 * Full-size overlay drawables, 27 entries. MasterActivity indexes this array directly with the
	 * grid's click position, so any position the picker offers must be below 27.
	 */
	public static int[] imageSrc={R.drawable.h1,
				R.drawable.h2,
				R.drawable.h3,
				R.drawable.h4,
				R.drawable.h5,
				R.drawable.h6,
				R.drawable.h7,
				R.drawable.h8,
				R.drawable.happy1,
				R.drawable.happy2,
				R.drawable.happy3,
				R.drawable.holi1,
				R.drawable.holi2,
				R.drawable.holi3,
				R.drawable.holi4,
				R.drawable.h10,
				R.drawable.h11,
				R.drawable.h12,
				R.drawable.h13,
				R.drawable.h14,
				R.drawable.h15,
				R.drawable.h16,
				R.drawable.h18,
				R.drawable.h19,
				R.drawable.h20,
				R.drawable.h21,
				R.drawable.h22};
	/**
	 * Thumbnail drawables. The array has 27 entries, the same count as imageSrc.
	 */
	public static int[] thumb_imageSrc={
		R.drawable.tb_1,
		R.drawable.tb_2,
		R.drawable.tb_3,
		R.drawable.tb_4,
		R.drawable.tb_5,
		R.drawable.tb_6,
		R.drawable.tb_7,
		R.drawable.tb_8,
		R.drawable.tb_holi1,
		R.drawable.tb_holi2,
		R.drawable.tb_holi3,
		R.drawable.tb_happy1,
		R.drawable.tb_happy2,
		R.drawable.tb_happy3,
		R.drawable.tb_happy4,
		R.drawable.tb_10,
		R.drawable.tb_11,
		R.drawable.tb_12,
		R.drawable.tb_13,
		R.drawable.tb_14,
		R.drawable.tb_15,
		R.drawable.tb_16,
		R.drawable.tb_18,
		R.drawable.tb_19,
		R.drawable.tb_20,
		R.drawable.tb_21,
		R.drawable.tb_22
	};
}

/*
 * Builds the vertex, texture-coordinate and colour arrays for a coin disc and a background quad
 * once, uploads three textures picked from stored preferences, and issues the draw calls. The
 * constructor fills direct FloatBuffers that the draw methods later hand to GL. LoadAllTextures
 * must run on the GL thread before draw or drawBackground, since both bind the names it puts in
 * mTextures. Both coin faces are drawn every frame with the same texture coordinates and colours.
 */
package com.dorlarel.CoinFlipFullFree;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

//----------------------------------------------------------------------------------------------
/**
 * The coin and the background it lies on. The coin is a flat disc: heads faces the viewer and
 * tails faces away, so with culling on a turn of 180 degrees about x shows tails.
 */
public class CoinNew
{
	/**
	 * Tails of each coin, pairing by index with its heads, the icon in CoinToChooseNew, so
	 * selectedCoin indexes both.
	 */
	Integer[] coin_tails_ids = new Integer[]{
			R.drawable.newtails_90_ver2,
			R.drawable.coin_five_pound_uk_reverse,
			R.drawable.coin_one_euro_reverse,
			R.drawable.coin_one_euro_reverse,
			R.drawable.coin_onefifty_y_china_reverse,
			R.drawable.coin_one_yen_reverse,
			R.drawable.coin_one_dollar_australia_reverse,
			R.drawable.coin_one_rupee_tails,
			R.drawable.coin_one_euro_reverse,
			R.drawable.coin_one_euro_reverse,
			R.drawable.coin_one_euro_reverse,
			R.drawable.coin_one_euro_reverse,
			R.drawable.coin_one_euro_reverse,
			R.drawable.coin_one_euro_reverse,
			R.drawable.coin_one_euro_reverse,
			R.drawable.coin_one_euro_reverse,
			R.drawable.coin_one_euro_reverse,
			R.drawable.coin_one_frank_swiss_reverse,
			R.drawable.coin_one_lira_turkey_reverse,
			R.drawable.coin_one_real_brazil_reverse,
			R.drawable.coin_one_dollar_canada_reverse,
			R.drawable.coin_two_pesos_mexico_reverse,
			R.drawable.coin_five_rouble_russia_reverse,
			R.drawable.coin_fivehun_southkorea_reverse,
			R.drawable.coin_five_pesos_argentina_reverse,
			R.drawable.coin_fivhun_ringgit_malaysia_reverse,
			R.drawable.coin_rupiah_indonesia_reverse,
			R.drawable.coin_ten_baht_thai_reverse
	};
	
	/**
	 * Full-size pictures of BackGroundToChoose's thumbnails, in its order, so selectedBg indexes
	 * them.
	 */
	Integer[] background_ids = new Integer[]{
			R.drawable.back_manwoman1,
			R.drawable.back_baseball,
			R.drawable.back_basketball,
			R.drawable.back_soccer,
			R.drawable.back_icehockey,
			R.drawable.back_tennis,
			R.drawable.back_dark1,
			R.drawable.back_cricket,
			R.drawable.back_beachtable,
			R.drawable.back_workdesk,
			R.drawable.back_roundtable
	};
	
	//==============================================================================================
	public CoinNew(Context context)
	{
		// Kept because resources and preferences are read only later, when textures load.
		mContext = context;
		
		// The disc is a fan around its centre. Heads runs counter-clockwise seen from the viewer,
		// tails clockwise, so each is culled when it faces away.
		float[] headsVertices = new float[(SEGMENTS + 2) * 3];
		// Index 0 of each array is the fan's centre, left at 0,0,0 by Java's zero fill. Indices
		// 1..SEGMENTS+1 walk the rim, and the last repeats the first so the fan closes: 34
		// vertices for 32 segments.
		float[] tailsVertices = new float[(SEGMENTS + 2) * 3];
		float[] texCoords = new float[(SEGMENTS + 2) * 2];
		// The centre samples the middle of the picture.
		texCoords[0] = texCoords[1] = 0.5f;
		for(int i = 0; i <= SEGMENTS; i++)
		{
			// i = SEGMENTS gives 2π, the same point as i = 0 up to rounding, which closes the
			// ring; with 32 segments each step is 11.25 degrees.
			double angle = 2.0 * Math.PI * i / SEGMENTS;
			float x = (float)Math.cos(angle);
			float y = (float)Math.sin(angle);
			
			headsVertices[(i + 1)*3] = COIN_RADIUS * x;
			headsVertices[(i + 1)*3 + 1] = COIN_RADIUS * y;
			// The unit circle maps onto the square 0..1, so the rim touches the texture's edges:
			// angle 0 samples (1, 0.5) and 90 degrees samples (0.5, 1).
			texCoords[(i + 1)*2] = 0.5f + 0.5f * x;
			texCoords[(i + 1)*2 + 1] = 0.5f + 0.5f * y;
			
			// Tails is seen turned 180 degrees about x, so its disc is mirrored in y here for its
			// picture to stand upright then.
			tailsVertices[(i + 1)*3] = COIN_RADIUS * x;
			// Mirroring y also reverses the winding: for i = 0 and 1 heads goes from (0.7, 0) to
			// about (0.69, 0.14), counter-clockwise, while tails goes to (0.69, -0.14). Both discs
			// keep z = 0.
			tailsVertices[(i + 1)*3 + 1] = -COIN_RADIUS * y;
		}
		mHeadsVertices = makeFloatBuffer(headsVertices);
		mTailsVertices = makeFloatBuffer(tailsVertices);
		mCoinTexCoords = makeFloatBuffer(texCoords);
		
		// White vertices leave the texture colours as they are.
		float[] colours = new float[(SEGMENTS + 2) * 4];
		// Four floats per vertex, red, green, blue and alpha. The array is sized for the fan's 34
		// vertices and also serves the 4-vertex background, which reads only its first 16 floats.
		Arrays.fill(colours, 1.0f);
		mColours = makeFloatBuffer(colours);
		
		// At scale 1 the quad covers the whole -3..3 view of the renderer.
		mBackgroundVertices = makeFloatBuffer(new float[]{ -3.0f, -3.0f, 0.0f,  3.0f, -3.0f, 0.0f,
		                                                   -3.0f,  3.0f, 0.0f,  3.0f,  3.0f, 0.0f });
		// Texture (0,0) sits at the bottom-left corner, which is why LoadTexture stores the
		// bitmap's rows bottom first.
		mBackgroundTexCoords = makeFloatBuffer(new float[]{ 0.0f, 0.0f,  1.0f, 0.0f,  0.0f, 1.0f,  1.0f, 1.0f });
	}
	
	//==============================================================================================
	/**
	 * Loads heads and tails of the selected coin and the selected background. Textures belong to
	 * the GL context, so this runs each time the surface is created, and a new pick shows then.
	 */
	public void LoadAllTextures(GL10 gl)
	{
		// A missing key gives index 0, the first coin and the first background.
		SharedPreferences settings = mContext.getSharedPreferences("coinFlipPrefs", Context.MODE_PRIVATE);
		int selectedCoin = settings.getInt("selectedCoin", 0);
		int selectedBg = settings.getInt("selectedBg", 0);
		
		// Fills mTextures[0..2], which HEADS, TAILS and BACKGROUND index.
		gl.glGenTextures(3, mTextures, 0);
		// selectedCoin must lie within 0..27, the bounds of coin_tails_ids, and selectedBg within
		// 0..10; any other stored value throws ArrayIndexOutOfBoundsException.
		LoadTexture(gl, mTextures[HEADS], CoinToChooseNew.coin_icon_ids[selectedCoin]);
		LoadTexture(gl, mTextures[TAILS], coin_tails_ids[selectedCoin]);
		LoadTexture(gl, mTextures[BACKGROUND], background_ids[selectedBg]);
	}
	
	//==============================================================================================
	public void draw(GL10 gl)
	{
		// Counter-clockwise triangles count as front-facing, which matches the heads fan as built
		// in the constructor.
		gl.glFrontFace(GL10.GL_CCW);
		// The order of the two draws does not change what is seen: culling drops whichever disc
		// faces away, and both lie at the same place under the current model-view matrix.
		drawTextured(gl, GL10.GL_TRIANGLE_FAN, SEGMENTS + 2, mTextures[HEADS], mHeadsVertices, mCoinTexCoords);
		drawTextured(gl, GL10.GL_TRIANGLE_FAN, SEGMENTS + 2, mTextures[TAILS], mTailsVertices, mCoinTexCoords);
	}
	
	//==============================================================================================
	public void drawBackground(GL10 gl)
	{
		// A 4-vertex strip gives two triangles, vertices 0,1,2 and 1,2,3, which together cover the
		// quad.
		drawTextured(gl, GL10.GL_TRIANGLE_STRIP, 4, mTextures[BACKGROUND], mBackgroundVertices, mBackgroundTexCoords);
	}
	
	//---------------------------------------------------------------------------------
	private void drawTextured(GL10 gl, int mode, int count, int texture, FloatBuffer vertices, FloatBuffer texCoords)
	{
		// Only points GL at the buffers; the vertex, colour and texture-coordinate arrays and 2D
		// texturing must already be enabled for them to take effect. mColours is shared by every
		// draw.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, mColours);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
		gl.glDrawArrays(mode, 0, count);
	}
	
	//---------------------------------------------------------------------------------
	private void LoadTexture(GL10 gl, int texture, int id)
	{
		// Binding first makes the glTexImage2D and glTexParameterf calls below apply to this
		// texture name.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
		
		// GL ES 1 takes only power-of-two sizes.
		Bitmap bmp = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), id),
		                                       TEXTURE_SIZE, TEXTURE_SIZE, true);
		
		// getPixels fills Android ARGB ints, with row 0 at the top of the image.
		int[] pixels = new int[TEXTURE_SIZE*TEXTURE_SIZE];
		
		bmp.getPixels(pixels, 0, TEXTURE_SIZE, 0, 0, TEXTURE_SIZE, TEXTURE_SIZE);
		
		// A second array keeps the flip's writes from overwriting pixels not yet read.
		int[] pix1 = new int[TEXTURE_SIZE*TEXTURE_SIZE];
		
		// swap red and blue channels and flip the rows vertically
		for(int i=0; i<TEXTURE_SIZE; i++)
		{
			for(int j=0;j<TEXTURE_SIZE;j++)
			{
				// Example: 0xFF112233 (alpha FF, red 11, green 22, blue 33) gives pb 0x11 and pr
				// 0x330000, so px1 is 0xFF332211. On a little-endian device those bytes sit in
				// memory as 11 22 33 FF, the R, G, B, A order that GL_RGBA with unsigned bytes
				// reads.
				int pix = pixels[i*TEXTURE_SIZE + j];
				int pb=(pix>>16)&0xff;
				int pr=(pix<<16)&0xff0000;
				int px1=(pix&0xff00ff00) | pr | pb;
				// Row i lands in row TEXTURE_SIZE-1-i, so the image's bottom row is uploaded first
				// and meets texture t = 0. The background quad and the coin's rim at y = -radius
				// both use t = 0.
				pix1[(TEXTURE_SIZE-i-1)*TEXTURE_SIZE + j]=px1;
			}
		}
		
		// Only level 0 is uploaded, at 128x128, with no mipmap levels.
		gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, TEXTURE_SIZE, TEXTURE_SIZE,
				0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, IntBuffer.wrap(pix1));
		
		// Without mipmaps the default minifying filter leaves the texture unusable.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
	}
	
	//---------------------------------------------------------------------------------
	private static FloatBuffer makeFloatBuffer(float[] values)
	{
		// GL reads vertex arrays while drawing, so they live outside the Java heap.
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		// Rewinding matters: GL reads from the buffer's position, and after put the position sits
		// at the end.
		buffer.put(values);
		buffer.position(0);
		return buffer;
	}
	
	//=======================================================================================
	
	/**
	 * Small enough that the lying coin, scaled by 1.1 at a wall (xLimit 1.0, yLimit 1.9), stays
	 * inside the renderer's view.
	 */
	private static final float COIN_RADIUS = 0.7f;
	/**
	 * 32 segments give the 34 fan vertices that draw passes to glDrawArrays.
	 */
	private static final int SEGMENTS = 32;
	/**
	 * A power of two; every picture is scaled to 128x128 whatever its own size or aspect.
	 */
	private static final int TEXTURE_SIZE = 128;
	/**
	 * Indices into mTextures.
	 */
	private static final int HEADS = 0;
	private static final int TAILS = 1;
	private static final int BACKGROUND = 2;
	
	private Context mContext;
	/**
	 * Texture names from glGenTextures, valid only in the GL context that made them.
	 */
	private int[] mTextures = new int[3];
	
	private FloatBuffer mHeadsVertices;
	private FloatBuffer mTailsVertices;
	private FloatBuffer mCoinTexCoords;
	/**
	 * All white, shared by the coin and background draws.
	 */
	private FloatBuffer mColours;
	private FloatBuffer mBackgroundVertices;
	private FloatBuffer mBackgroundTexCoords;
}

/*
 * Replays the GL thread's calls to a TouchSurfaceView renderer through a dynamic proxy of GL10.
 * The proxy keeps only what the tests inspect: textures by name, the model-view matrix and its
 * stack, and the last vertex array. On each glDrawArrays it sorts the draw: any non-fan mode is
 * the background. A fan is the coin face turned to the viewer or the hidden one, judged by the
 * winding of its first triangle under the current matrix.
 */
package com.dorlarel.CoinFlipFullFree;

import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * Drives a TouchSurfaceView's renderer as the GL thread would, with a GL10 stand-in that keeps
 * the uploaded textures and the model-view matrix, and tells which coin face turns to the viewer.
 */
class GlRecorder implements InvocationHandler
{
	final GLSurfaceView.Renderer renderer;
	/**
	 * Every GL10 call goes to invoke, which answers null; only void methods accept that, so a
	 * renderer call with a primitive result would throw.
	 */
	final GL10 gl = (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{ GL10.class }, this);
	/** Pixels uploaded to each texture name, as GL_RGBA ints. */
	final Map<Integer, int[]> textures = new HashMap<>();
	/** Per frame: the texture of the coin face turned to the viewer, the hidden one, the background's. */
	int front, back, background;
	/** Per frame: where the coin's centre was drawn. */
	float coinX, coinY;

	private float[] matrix = new float[16];
	private final Deque<float[]> stack = new ArrayDeque<>();
	/**
	 * Names start at 1 because 0 is GL's default texture.
	 */
	private int nextName = 1, bound;
	private FloatBuffer vertices;

	GlRecorder(TouchSurfaceView view)
	{
		renderer = view.mCoinRenderer;
		surfaceCreated();
		// The same order GLSurfaceView uses: created, then changed with the size, 480x800 here,
		// before any frame.
		renderer.onSurfaceChanged(gl, 480, 800);
	}

	void surfaceCreated()
	{
		// Clearing drops the previous context's uploads; nextName keeps counting, so reloaded
		// textures get new names.
		textures.clear();
		renderer.onSurfaceCreated(gl, null);
	}

	void frame()
	{
		renderer.onDrawFrame(gl);
	}

	/** The centre pixel of a texture, back in Android's ARGB order. */
	int centreColour(int texture)
	{
		int[] pixels = textures.get(texture);
		int size = (int)Math.sqrt(pixels.length);
		int p = pixels[size/2*size + size/2];
		// Undoes CoinNew's red-blue swap: 0xFF332211 becomes 0xFF112233 again.
		return (p & 0xff00ff00) | ((p >> 16) & 0xff) | ((p & 0xff) << 16);
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] a)
	{
		switch (method.getName())
		{
			case "glGenTextures":
				for (int i = 0; i < (Integer)a[0]; i++)
					((int[])a[1])[(Integer)a[2] + i] = nextName++;
				break;
			case "glBindTexture": bound = (Integer)a[1]; break;
			// Argument 8 is the pixel buffer; the clone keeps the stored pixels apart from the
			// renderer's array.
			case "glTexImage2D": textures.put(bound, ((IntBuffer)a[8]).array().clone()); break;
			case "glLoadIdentity": Matrix.setIdentityM(matrix, 0); break;
			case "glPushMatrix": stack.push(matrix.clone()); break;
			case "glPopMatrix": matrix = stack.pop(); break;
			case "glTranslatef": Matrix.translateM(matrix, 0, (Float)a[0], (Float)a[1], (Float)a[2]); break;
			case "glRotatef": Matrix.rotateM(matrix, 0, (Float)a[0], (Float)a[1], (Float)a[2], (Float)a[3]); break;
			case "glScalef": Matrix.scaleM(matrix, 0, (Float)a[0], (Float)a[1], (Float)a[2]); break;
			case "glVertexPointer": vertices = (FloatBuffer)a[3]; break;
			case "glDrawArrays":
				if ((Integer)a[0] != GL10.GL_TRIANGLE_FAN)
				{
					background = bound;
					break;
				}
				// A fan's first triangle, counter-clockwise on screen, faces the viewer.
				float[] c = point(0), p1 = point(1), p2 = point(2);
				// The cross product of the first two rim points relative to the centre. For heads
				// under an identity matrix, (0.7, 0) and about (0.69, 0.14) give about +0.096, so
				// heads counts as front.
				if ((p1[0] - c[0])*(p2[1] - c[1]) - (p1[1] - c[1])*(p2[0] - c[0]) > 0)
				{
					front = bound;
					coinX = c[0];
					coinY = c[1];
				}
				else
					back = bound;
				break;
		}
		return null;
	}

	private float[] point(int i)
	{
		// With w = 1 translations apply; no projection is used, so coinX and coinY are model-view
		// coordinates.
		float[] in = { vertices.get(i*3), vertices.get(i*3 + 1), vertices.get(i*3 + 2), 1.0f }, out = new float[4];
		Matrix.multiplyMV(out, 0, matrix, 0, in, 0);
		return out;
	}
}

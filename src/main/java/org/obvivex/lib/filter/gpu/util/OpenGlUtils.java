/*
 * Creates and fills GL textures and builds shader programs on the current GL context. The texture
 * loaders generate and configure a new texture when given NO_TEXTURE; otherwise they overwrite the
 * given texture in place with a sub-image upload. Either way they return the id that the caller
 * passes back on the next upload. loadProgram compiles both shaders with loadShader, links them
 * and returns 0 on any failure, logging the reason.
 */
package org.obvivex.lib.filter.gpu.util;

import android.graphics.Bitmap;
import android.hardware.Camera.Size;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.IntBuffer;

/**
 * GL texture and shader helpers; all calls must run on the GL thread.
 */
public class OpenGlUtils {
	/**
	 * Passed as usedTexId to ask for a new texture, and checked by GPUImageFilter.onDraw to skip
	 * binding.
	 */
	public static final int NO_TEXTURE = -1;
	private static final String TAG = "OpenGlUtils";

	private OpenGlUtils() {
	}

	/**
	 * Uploads the bitmap into a new texture, or into usedTexId when it is a live texture.
	 */
	public static int loadTexture(final Bitmap img, final int usedTexId, final boolean recycle) {
		int[] textures = new int[1];
		// The else branch writes at offset 0,0 without reallocating, so the bitmap must fit inside
		// the existing texture.
		if (usedTexId == NO_TEXTURE) {
			GLES20.glGenTextures(1, textures, 0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
			setTextureParameters(GLES20.GL_TEXTURE_2D);
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, img, 0);
		} else {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedTexId);
			GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, img);
			textures[0] = usedTexId;
		}
		// Recycling follows the upload because the texture holds its own copy of the pixels; when
		// recycle is true the caller must not use img afterwards.
		if (recycle) {
			img.recycle();
		}
		return textures[0];
	}

	/**
	 * Uploads RGBA preview pixels of the given preview size.
	 */
	public static int loadPreviewTexture(final IntBuffer data, final Size size, final int usedTexId) {
		int[] textures = new int[1];
		if (usedTexId == NO_TEXTURE) {
			GLES20.glGenTextures(1, textures, 0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
			setTextureParameters(GLES20.GL_TEXTURE_2D);
			// data must hold width times height RGBA pixels of 4 bytes each; a 640x480 preview
			// needs 1,228,800 bytes.
			GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, size.width, size.height, 0,
					GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, data);
		} else {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedTexId);
			GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, size.width, size.height,
					GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, data);
			textures[0] = usedTexId;
		}
		return textures[0];
	}

	/**
	 * Linear filtering with edge clamping; clamping also lets non-power-of-two textures such as
	 * camera frames be sampled under OpenGL ES 2.0.
	 */
	public static void setTextureParameters(int target) {
		GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
	}

	/**
	 * Compiles and links a program; returns 0 when either shader fails.
	 */
	public static int loadProgram(final String vertexSource, final String fragmentSource) {
		int vertexShader = loadShader(vertexSource, GLES20.GL_VERTEX_SHADER);
		if (vertexShader == 0) {
			return 0;
		}
		int fragmentShader = loadShader(fragmentSource, GLES20.GL_FRAGMENT_SHADER);
		if (fragmentShader == 0) {
			return 0;
		}
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
		GLES20.glLinkProgram(program);
		int[] link = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, link, 0);
		// A zero link status means the link failed, and the method then returns 0, as it does for
		// a compile failure.
		if (link[0] <= 0) {
			Log.d(TAG, "Linking failed");
			return 0;
		}
		// The shaders are only flagged for deletion here; GL keeps them alive while they stay
		// attached to the program.
		GLES20.glDeleteShader(vertexShader);
		GLES20.glDeleteShader(fragmentShader);
		return program;
	}

	private static int loadShader(final String source, final int type) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] compiled = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
		// On failure the info log is written out before returning 0, which loadProgram treats as
		// an error.
		if (compiled[0] == 0) {
			Log.d(TAG, "Compilation failed: " + GLES20.glGetShaderInfoLog(shader));
			return 0;
		}
		return shader;
	}
}

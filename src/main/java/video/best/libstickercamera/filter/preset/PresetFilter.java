/*
 * Draws the image and then a star quad over each bright point. setStarParams supplies the points
 * and their geometry; it and onDrawArraysAfter are synchronized, so a frame never sees half an
 * update. Star bitmaps are stored right away but uploaded only on the GL thread: in onInit, or
 * through runOnDraw once initialised. starType picks each star's texture from the point's colour,
 * and the shader's starType uniform chooses between the image and one of the star textures.
 */
package video.best.libstickercamera.filter.preset;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.util.OpenGlUtils;
import org.obvivex.lib.filter.gpu.util.TextureRotationUtil;

import video.best.libstickercamera.render.CameraRenderer;

/**
 * Star-light filter: draws the image, then a star sprite over each bright point found by
 * PixelScanner. The fragment shader (raw hightlightstar_fragment_shader) samples the image when
 * starType is -1 and otherwise one of the five star textures (0 normal, 1 yellow, 2 red,
 * 3 green, 4 blue); stars are added on top of the image.
 */
public class PresetFilter extends GPUImageFilter {
	/**
	 * The order matches the indexes of starBitmaps and starTextures and the values that starType
	 * returns (0 to 4).
	 */
	private static final String[] STAR_UNIFORMS = {"starNormalTexture", "starYellowTexture", "starRedTexture",
			"starGreenTexture", "starBlueTexture"};

	private final Bitmap[] starBitmaps = new Bitmap[5];
	private final int[] starTextures = {OpenGlUtils.NO_TEXTURE, OpenGlUtils.NO_TEXTURE, OpenGlUtils.NO_TEXTURE,
			OpenGlUtils.NO_TEXTURE, OpenGlUtils.NO_TEXTURE};
	private final int[] starTextureUniforms = new int[5];
	private int starTypeUniform;
	private int starAlphaUniform;
	private float starScale = 1.0f;
	private List<float[]> starPoints = new ArrayList<float[]>();
	private float starSize;
	private float starAspect = 1.0f;
	private float imageWidth = 1.0f;
	private float imageHeight = 1.0f;
	private int starAngle;
	/**
	 * One quad: four (x, y) corners of 4-byte floats. It is rewritten for each point.
	 */
	private final FloatBuffer starCube = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder())
			.asFloatBuffer();
	private final FloatBuffer starTextureBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder())
			.asFloatBuffer();

	public PresetFilter(Context context, String fragmentShader) {
		super(NO_FILTER_VERTEX_SHADER, fragmentShader);
		// Stars always use the unrotated texture coordinates.
		starTextureBuffer.put(TextureRotationUtil.TEXTURE_NO_ROTATION).position(0);
	}

	public void setStarNormalBitmap(Bitmap bitmap) {
		setStarBitmap(0, bitmap);
	}

	public void setStarYellowBitmap(Bitmap bitmap) {
		setStarBitmap(1, bitmap);
	}

	public void setStarRedBitmap(Bitmap bitmap) {
		setStarBitmap(2, bitmap);
	}

	public void setStarGreenBitmap(Bitmap bitmap) {
		setStarBitmap(3, bitmap);
	}

	public void setStarBlueBitmap(Bitmap bitmap) {
		setStarBitmap(4, bitmap);
	}

	/**
	 * @param points   {luminance, x / width, y / height, ARGB colour} of each bright point
	 * @param size     half the star width in output units (1 = half the output)
	 * @param aspect   star bitmap height over width
	 * @param width    image width, with height giving the output aspect
	 * @param angle    star rotation in degrees
	 */
	public synchronized void setStarParams(List<float[]> points, float size, float aspect, float width, float height,
										   int angle) {
		// The list is kept, not copied; null becomes an empty list, which draws no stars.
		starPoints = points == null ? new ArrayList<float[]>() : points;
		starSize = size;
		starAspect = aspect;
		imageWidth = width;
		imageHeight = height;
		starAngle = angle;
	}

	public float getStarScale() {
		return starScale;
	}

	public void setStarScale(float scale) {
		starScale = scale;
	}

	private void setStarBitmap(final int index, final Bitmap bitmap) {
		starBitmaps[index] = bitmap;
		// Before init, onInit uploads every stored bitmap, so there is nothing to queue yet.
		if (isInitialized()) {
			runOnDraw(new Runnable() {
				@Override
				public void run() {
					uploadStar(index);
				}
			});
		}
	}

	private void uploadStar(int index) {
		Bitmap bitmap = starBitmaps[index];
		if (bitmap != null && !bitmap.isRecycled()) {
			// A null or recycled bitmap leaves that slot's texture as it was.
			starTextures[index] = OpenGlUtils.loadTexture(bitmap, starTextures[index], false);
		}
	}

	@Override
	protected void onInit() {
		super.onInit();
		for (int i = 0; i < 5; i++) {
			starTextureUniforms[i] = GLES20.glGetUniformLocation(getProgram(), STAR_UNIFORMS[i]);
			// Each init starts from NO_TEXTURE, so uploadStar creates a new texture rather than
			// reusing an id from an earlier init.
			starTextures[i] = OpenGlUtils.NO_TEXTURE;
			uploadStar(i);
		}
		starTypeUniform = GLES20.glGetUniformLocation(getProgram(), "starType");
		starAlphaUniform = GLES20.glGetUniformLocation(getProgram(), "starAlpha");
	}

	@Override
	protected void onDestroy() {
		for (int i = 0; i < 5; i++) {
			if (starTextures[i] != OpenGlUtils.NO_TEXTURE) {
				GLES20.glDeleteTextures(1, new int[]{starTextures[i]}, 0);
				starTextures[i] = OpenGlUtils.NO_TEXTURE;
			}
		}
	}

	@Override
	protected void onDrawArraysPre() {
		// starType -1 makes the shader sample the image itself, at full alpha.
		GLES20.glUniform1i(starTypeUniform, -1);
		GLES20.glUniform1f(starAlphaUniform, 1.0f);
	}

	/** After the image: one additive quad per bright point. */
	@Override
	protected synchronized void onDrawArraysAfter() {
		// Without bright points only the image is drawn.
		if (starPoints.isEmpty()) {
			return;
		}
		for (int i = 0; i < 5; i++) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE1 + i);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, starTextures[i]);
			GLES20.glUniform1i(starTextureUniforms[i], 1 + i);
		}
		GLES20.glEnable(GLES20.GL_BLEND);
		// ONE, ONE blending adds each star's colour to the pixels below, so stars only brighten
		// the image.
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
		GLES20.glVertexAttribPointer(glAttribPosition, 2, GLES20.GL_FLOAT, false, 0, starCube);
		GLES20.glVertexAttribPointer(glAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, starTextureBuffer);
		double radians = Math.toRadians(starAngle);
		float cos = (float) Math.cos(radians);
		float sin = (float) Math.sin(radians);
		// For example, size 0.1 and scale 1.5 give a half width of 0.15; with aspect 2 the half
		// height is 0.3.
		float halfWidth = starSize * starScale;
		float halfHeight = halfWidth * starAspect;
		// A zero height would divide by zero, so it falls back to 1.
		float outputAspect = imageHeight == 0 ? 1.0f : imageWidth / imageHeight;
		for (float[] point : starPoints) {
			// Maps 0..1 image coordinates to -1..1 clip space with y flipped: x 0.25 becomes -0.5,
			// and y 0.25 becomes 0.5.
			float centerX = point[1] * 2.0f - 1.0f;
			float centerY = 1.0f - point[2] * 2.0f;
			float[] quad = new float[8];
			for (int c = 0; c < 4; c++) {
				float dx = CameraRenderer.QUAD_VERTICES[c * 2];
				float dy = CameraRenderer.QUAD_VERTICES[c * 2 + 1];
				// Rotates each corner offset by the angle, then scales y by the output aspect so
				// the star keeps its shape on a non-square output. At 90 degrees, x becomes
				// centerX - dy * halfHeight.
				quad[c * 2] = centerX + dx * halfWidth * cos - dy * halfHeight * sin;
				quad[c * 2 + 1] = centerY + (dx * halfWidth * sin + dy * halfHeight * cos) * outputAspect;
			}
			// clear() resets position and limit before the eight new floats are written.
			starCube.clear();
			starCube.put(quad).position(0);
			GLES20.glUniform1i(starTypeUniform, starType((int) point[3]));
			// Brightness sets the alpha: luminance 204 gives 0.8, and 255 or more gives 1.
			GLES20.glUniform1f(starAlphaUniform, Math.min(1.0f, point[0] / 255.0f));
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		}
		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	}

	/** The star colour follows the point's dominant channel; grey points get the plain star. */
	static int starType(int color) {
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		int max = Math.max(red, Math.max(green, blue));
		int min = Math.min(red, Math.min(green, blue));
		// A spread under 40 between channels counts as grey. Example (200, 190, 60) has a spread
		// of 140, so it is not grey.
		if (max - min < 40) {
			return 0;
		}
		// Red and green both above blue and within 40 of each other count as yellow; (200, 190,
		// 60) passes with a difference of 10.
		if (red > blue && green > blue && Math.abs(red - green) < 40) {
			return 1;
		}
		// Ties for the largest channel go to red, then green; (200, 100, 90) fails the yellow test
		// and returns red.
		if (max == red) {
			return 2;
		}
		if (max == green) {
			return 3;
		}
		return 4;
	}
}

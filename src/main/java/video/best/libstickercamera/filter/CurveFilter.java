/*
 * Applies tone curves read from an .acv stream: splineCurve turns each curve's points into 256
 * outputs, buildTable composes them into one 256x1 RGBA lookup table, and the shader looks up each
 * colour channel in it. The table is rebuilt on the calling thread, while GL work stays on the
 * draw thread: onInit creates texture unit 3's texture and uploads the table, and a table read
 * after init is uploaded again through runOnDraw.
 */
package video.best.libstickercamera.filter;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.util.OpenGlUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Tone-curve filter. The curves come from a Photoshop .acv file: big-endian shorts
 * version, curve count, then per curve a point count and (output, input) pairs in 0..255.
 * Curve 0 is the RGB composite, curves 1-3 red, green and blue. Without a file the curves are the
 * identity.
 */
public class CurveFilter extends GPUImageFilter {
	/**
	 * Each channel value from 0 to 1 is used as the x coordinate into the 256-wide curve texture;
	 * red reads the texel's red, and so on, while alpha passes through unchanged.
	 */
	private static final String TONE_CURVE_FRAGMENT_SHADER = ""
			+ " varying highp vec2 textureCoordinate;\n"
			+ " uniform sampler2D inputImageTexture;\n"
			+ " uniform sampler2D toneCurveTexture;\n"
			+ " void main()\n"
			+ " {\n"
			+ "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
			+ "     lowp float redCurveValue = texture2D(toneCurveTexture, vec2(textureColor.r, 0.0)).r;\n"
			+ "     lowp float greenCurveValue = texture2D(toneCurveTexture, vec2(textureColor.g, 0.0)).g;\n"
			+ "     lowp float blueCurveValue = texture2D(toneCurveTexture, vec2(textureColor.b, 0.0)).b;\n"
			+ "     gl_FragColor = vec4(redCurveValue, greenCurveValue, blueCurveValue, textureColor.a);\n"
			+ " }";

	/** 256 RGBA entries: entry i holds the curve outputs for input i. */
	final byte[] toneCurveTable = new byte[256 * 4];
	/**
	 * -1 means no texture exists; onDrawArraysPre and onDestroy check it.
	 */
	private int toneCurveTextureId = -1;
	private int toneCurveTextureUniform;

	public CurveFilter() {
		super(NO_FILTER_VERTEX_SHADER, TONE_CURVE_FRAGMENT_SHADER);
		int[] identity = identityCurve();
		// Until a curve file is read, every channel maps to itself.
		buildTable(identity, identity, identity, identity);
	}

	/**
	 * Reads an .acv stream; missing channel curves stay the identity.
	 */
	public void setFromCurveFileInputStream(InputStream input) throws IOException {
		// readShort sign-extends, so values of 0x8000 and above come back negative and are
		// rejected here.
		int version = readShort(input);
		int totalCurves = readShort(input);
		if (version < 0 || totalCurves < 0) {
			throw new IOException("not a curve file");
		}
		List<int[]> curves = new ArrayList<int[]>();
		for (int i = 0; i < totalCurves; i++) {
			int pointCount = readShort(input);
			float[] xs = new float[pointCount];
			float[] ys = new float[pointCount];
			for (int j = 0; j < pointCount; j++) {
				// The file stores each point's output before its input.
				ys[j] = readShort(input);
				xs[j] = readShort(input);
			}
			// splineCurve expects the inputs in rising order, as the file gives them.
			curves.add(splineCurve(xs, ys));
		}
		int[] identity = identityCurve();
		// Only the first four curves are used; any further ones are read and then ignored.
		buildTable(curves.size() > 0 ? curves.get(0) : identity,
				curves.size() > 1 ? curves.get(1) : identity,
				curves.size() > 2 ? curves.get(2) : identity,
				curves.size() > 3 ? curves.get(3) : identity);
		// Before init, onInit uploads the table, so the upload only needs queuing once a texture
		// exists.
		if (isInitialized()) {
			runOnDraw(new Runnable() {
				@Override
				public void run() {
					uploadToneCurve();
				}
			});
		}
	}

	private static int readShort(InputStream input) throws IOException {
		int high = input.read();
		int low = input.read();
		if (high < 0 || low < 0) {
			throw new IOException("curve file ends early");
		}
		// Big-endian: bytes 0x00, 0x04 give 4, and 0xFF, 0xFF give -1 through the short cast.
		return (short) ((high << 8) | low);
	}

	private static int[] identityCurve() {
		int[] curve = new int[256];
		for (int i = 0; i < 256; i++) {
			curve[i] = i;
		}
		return curve;
	}

	/** Each channel goes through its own curve, then through the composite curve. */
	private void buildTable(int[] rgb, int[] red, int[] green, int[] blue) {
		for (int i = 0; i < 256; i++) {
			// The channel curve runs first, then the composite curve: if red maps 100 to 120 and
			// RGB maps 120 to 130, entry 100 holds 130 in red. Values above 127 become negative
			// bytes with the same bits, which GL reads as unsigned.
			toneCurveTable[i * 4] = (byte) rgb[red[i]];
			toneCurveTable[i * 4 + 1] = (byte) rgb[green[i]];
			toneCurveTable[i * 4 + 2] = (byte) rgb[blue[i]];
			toneCurveTable[i * 4 + 3] = (byte) 255;
		}
	}

	/**
	 * Natural cubic spline through the points (sorted by input), sampled at 0..255 and clamped;
	 * inputs before the first and after the last point keep that point's output.
	 */
	static int[] splineCurve(float[] xs, float[] ys) {
		// Solves for the spline's second derivatives with a tridiagonal forward sweep, then back
		// substitution, then evaluates each cubic segment.
		int n = xs.length;
		if (n == 0) {
			return identityCurve();
		}
		int[] curve = new int[256];
		// A single point gives a flat curve at that point's output.
		if (n == 1) {
			for (int i = 0; i < 256; i++) {
				curve[i] = clamp(Math.round(ys[0]));
			}
			return curve;
		}
		// second[0] and u[0] stay at their default 0, which is the natural start condition of zero
		// curvature.
		double[] second = new double[n];
		double[] u = new double[n];
		for (int i = 1; i < n - 1; i++) {
			double sig = (xs[i] - xs[i - 1]) / (xs[i + 1] - xs[i - 1]);
			double p = sig * second[i - 1] + 2.0;
			second[i] = (sig - 1.0) / p;
			double d = (ys[i + 1] - ys[i]) / (xs[i + 1] - xs[i]) - (ys[i] - ys[i - 1]) / (xs[i] - xs[i - 1]);
			u[i] = (6.0 * d / (xs[i + 1] - xs[i - 1]) - sig * u[i - 1]) / p;
		}
		// Zero curvature at the last point, the natural end condition.
		second[n - 1] = 0.0;
		for (int k = n - 2; k >= 0; k--) {
			second[k] = second[k] * second[k + 1] + u[k];
		}
		// segment only moves forward because x rises, which relies on xs being in rising order.
		int segment = 0;
		for (int x = 0; x < 256; x++) {
			double y;
			// With two points (0,0) and (255,255) the sweep loop is skipped, all second
			// derivatives are 0 and y equals x, so the curve is the identity.
			if (x <= xs[0]) {
				y = ys[0];
			} else if (x >= xs[n - 1]) {
				y = ys[n - 1];
			} else {
				while (x > xs[segment + 1]) {
					segment++;
				}
				double h = xs[segment + 1] - xs[segment];
				double a = (xs[segment + 1] - x) / h;
				double b = (x - xs[segment]) / h;
				// a and b are the linear weights of the segment's ends, and the cubic terms add
				// the curvature from the second derivatives.
				y = a * ys[segment] + b * ys[segment + 1]
						+ ((a * a * a - a) * second[segment] + (b * b * b - b) * second[segment + 1]) * (h * h) / 6.0;
			}
			curve[x] = clamp((int) Math.round(y));
		}
		return curve;
	}

	private static int clamp(int value) {
		return Math.max(0, Math.min(255, value));
	}

	@Override
	protected void onInit() {
		super.onInit();
		toneCurveTextureUniform = GLES20.glGetUniformLocation(getProgram(), "toneCurveTexture");
		// Unit 3 is used the same way here, in uploadToneCurve and in onDrawArraysPre.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		toneCurveTextureId = textures[0];
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, toneCurveTextureId);
		OpenGlUtils.setTextureParameters(GLES20.GL_TEXTURE_2D);
		uploadToneCurve();
	}

	private void uploadToneCurve() {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, toneCurveTextureId);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 256, 1, 0, GLES20.GL_RGBA,
				GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(toneCurveTable));
	}

	@Override
	protected void onDrawArraysPre() {
		if (toneCurveTextureId != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, toneCurveTextureId);
			// The sampler uniform takes the unit number 3 to match the texture unit bound above.
			GLES20.glUniform1i(toneCurveTextureUniform, 3);
		}
	}

	@Override
	protected void onDestroy() {
		// Resetting to -1 makes a second destroy, or a destroy before init, skip the delete.
		if (toneCurveTextureId != -1) {
			GLES20.glDeleteTextures(1, new int[]{toneCurveTextureId}, 0);
			toneCurveTextureId = -1;
		}
	}
}

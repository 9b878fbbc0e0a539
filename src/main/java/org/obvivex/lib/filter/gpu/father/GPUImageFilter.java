/*
 * Draws one texture through a vertex and fragment shader pair onto the current GL target as a
 * four-vertex triangle strip. init() builds the program with OpenGlUtils.loadProgram, looks up the
 * attribute and uniform handles and then marks the filter initialized. onDraw uses those handles,
 * and destroy() deletes the program. Subclasses hook in through onInit, onInitialized,
 * onDrawArraysPre, onDrawArraysAfter and getTextureTarget. Runnables queued with runOnDraw from
 * any thread run on the GL thread at the start of the next onDraw, under a lock on the queue.
 */
package org.obvivex.lib.filter.gpu.father;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.LinkedList;

import org.obvivex.lib.filter.gpu.util.OpenGlUtils;

/**
 * Base GL filter: draws a 2D texture through a vertex and fragment shader. The renderer calls
 * init() on the GL thread, onOutputSizeChanged(w, h) for the output size, getProgram() for the GL
 * program, onDraw(texture, cube, textureCoords) to draw and destroy() to release.
 */
public class GPUImageFilter {
	public static final String NO_FILTER_VERTEX_SHADER = ""
			+ "attribute vec4 position;\n"
			+ "attribute vec4 inputTextureCoordinate;\n"
			+ "varying vec2 textureCoordinate;\n"
			+ "void main()\n"
			+ "{\n"
			+ "    gl_Position = position;\n"
			+ "    textureCoordinate = inputTextureCoordinate.xy;\n"
			+ "}";
	public static final String NO_FILTER_FRAGMENT_SHADER = ""
			+ "varying highp vec2 textureCoordinate;\n"
			+ "uniform sampler2D inputImageTexture;\n"
			+ "void main()\n"
			+ "{\n"
			+ "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
			+ "}";

	/**
	 * Tasks queued for the GL thread; the list itself is the lock shared by runOnDraw and
	 * runPendingOnDrawTasks.
	 */
	private final LinkedList<Runnable> runOnDraw = new LinkedList<Runnable>();
	private final String vertexShader;
	private final String fragmentShader;
	protected int glProgId;
	protected int glAttribPosition;
	protected int glUniformTexture;
	protected int glAttribTextureCoordinate;
	protected int outputWidth;
	protected int outputHeight;
	/**
	 * True only between init() and destroy(); onDraw binds the program and runs queued tasks but
	 * draws nothing while it is false.
	 */
	private boolean initialized;

	public GPUImageFilter() {
		this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
	}

	public GPUImageFilter(final String vertexShader, final String fragmentShader) {
		this.vertexShader = vertexShader;
		this.fragmentShader = fragmentShader;
	}

	/** Initialises the program (GL thread). */
	public final void init() {
		// onInit runs before the flag is set, so subclass setup that needs the program handle
		// belongs there, and onInitialized sees a fully set-up filter.
		onInit();
		initialized = true;
		onInitialized();
	}

	protected void onInit() {
		// loadProgram returns 0 when compiling or linking fails, and the handles below are then
		// looked up on that value.
		glProgId = OpenGlUtils.loadProgram(vertexShader, fragmentShader);
		glAttribPosition = GLES20.glGetAttribLocation(glProgId, "position");
		glUniformTexture = GLES20.glGetUniformLocation(glProgId, "inputImageTexture");
		glAttribTextureCoordinate = GLES20.glGetAttribLocation(glProgId, "inputTextureCoordinate");
	}

	protected void onInitialized() {
	}

	/** Releases the program (GL thread). */
	public final void destroy() {
		initialized = false;
		GLES20.glDeleteProgram(glProgId);
		onDestroy();
	}

	protected void onDestroy() {
	}

	/** The GL program handle. */
	public int getProgram() {
		return glProgId;
	}

	public boolean isInitialized() {
		return initialized;
	}

	/** Output size changed. */
	public void onOutputSizeChanged(final int width, final int height) {
		outputWidth = width;
		outputHeight = height;
	}

	/** Draws textureId through this filter onto the current target. */
	public void onDraw(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
		// The program is bound and queued tasks run before the initialized check, so tasks that
		// set uniforms act on this program even when no draw follows.
		GLES20.glUseProgram(glProgId);
		runPendingOnDrawTasks();
		if (!initialized) {
			return;
		}
		// Buffers are rewound because glVertexAttribPointer reads from the buffer's current
		// position; each vertex takes two floats, so the four vertices use eight floats from each
		// buffer.
		cubeBuffer.position(0);
		GLES20.glVertexAttribPointer(glAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
		GLES20.glEnableVertexAttribArray(glAttribPosition);
		textureBuffer.position(0);
		GLES20.glVertexAttribPointer(glAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
		GLES20.glEnableVertexAttribArray(glAttribTextureCoordinate);
		// With NO_TEXTURE the bind is skipped, and whatever texture is already bound to unit 0 is
		// sampled.
		if (textureId != OpenGlUtils.NO_TEXTURE) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(getTextureTarget(), textureId);
			GLES20.glUniform1i(glUniformTexture, 0);
		}
		onDrawArraysPre();
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		onDrawArraysAfter();
		// Attributes and the texture binding are reset so the next filter in a chain does not
		// inherit them.
		GLES20.glDisableVertexAttribArray(glAttribPosition);
		GLES20.glDisableVertexAttribArray(glAttribTextureCoordinate);
		GLES20.glBindTexture(getTextureTarget(), 0);
	}

	/** GL_TEXTURE_2D here; the camera filter samples the external (OES) texture. */
	protected int getTextureTarget() {
		return GLES20.GL_TEXTURE_2D;
	}

	protected void onDrawArraysPre() {
	}

	protected void onDrawArraysAfter() {
	}

	protected void runPendingOnDrawTasks() {
		synchronized (runOnDraw) {
			while (!runOnDraw.isEmpty()) {
				// Tasks run in the order they were queued; the lock is held while they run, so
				// runOnDraw calls from other threads wait until the queue is drained.
				runOnDraw.removeFirst().run();
			}
		}
	}

	protected void runOnDraw(final Runnable runnable) {
		synchronized (runOnDraw) {
			runOnDraw.addLast(runnable);
		}
	}
}

/*
 * Chains filters: onDraw gives the input texture to the first filter; each filter except the last
 * draws into its own framebuffer, whose texture feeds the next filter. The caller's list is only
 * read while synchronized on it; drawing uses drawFilters, a copy taken on the draw thread. When
 * filterChanged is set, the next onDraw takes up the list and rebuilds the framebuffers for the
 * stored output size.
 */
package video.best.libstickercamera.filter;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.util.OpenGlUtils;

import video.best.libstickercamera.render.CameraRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Runs its filters one after the other: every filter but the last draws into an offscreen
 * texture that the next one reads; the last draws onto the current target. The list is shared
 * with the caller; after changing it, setFilterChanged(true) makes the next draw take it up.
 */
public class FilterGroup extends GPUImageFilter {
	/**
	 * Four (s, t) pairs covering the whole offscreen texture, used with QUAD_VERTICES for every
	 * filter after the first.
	 */
	private static final float[] FRAMEBUFFER_TEXTURE = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f,};

	private final List<GPUImageFilter> filters;
	private List<GPUImageFilter> drawFilters = new ArrayList<GPUImageFilter>();
	/**
	 * Written by setFilterChanged from any thread and read in onDraw; volatile makes that write
	 * visible. It starts true so the first draw takes up the list.
	 */
	private volatile boolean filterChanged = true;
	private int[] frameBuffers;
	private int[] frameBufferTextures;
	private final FloatBuffer cubeBuffer;
	private final FloatBuffer textureBuffer;

	public FilterGroup(List<GPUImageFilter> filters) {
		// A given list is kept, not copied, so later changes the caller makes to it are seen. A
		// null list becomes an empty list owned here.
		this.filters = filters == null ? new ArrayList<GPUImageFilter>() : filters;
		// Each float takes 4 bytes. The buffer is direct and in native order, as GL attribute
		// pointers need.
		cubeBuffer = ByteBuffer.allocateDirect(CameraRenderer.QUAD_VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		cubeBuffer.put(CameraRenderer.QUAD_VERTICES).position(0);
		textureBuffer = ByteBuffer.allocateDirect(FRAMEBUFFER_TEXTURE.length * 4).order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		textureBuffer.put(FRAMEBUFFER_TEXTURE).position(0);
	}

	public void addFilter(GPUImageFilter filter) {
		if (filter == null) {
			return;
		}
		// Same lock that takeUpFilters holds while copying the list.
		synchronized (filters) {
			filters.add(filter);
		}
	}

	public void setFilterChanged(boolean changed) {
		filterChanged = changed;
	}

	@Override
	protected void onInit() {
		// Framebuffers are only built later, in onOutputSizeChanged, once a size is known.
		takeUpFilters();
	}

	@Override
	protected void onDestroy() {
		destroyFramebuffers();
		for (GPUImageFilter filter : drawFilters) {
			if (filter.isInitialized()) {
				filter.destroy();
			}
		}
	}

	@Override
	public void onOutputSizeChanged(int width, int height) {
		super.onOutputSizeChanged(width, height);
		for (GPUImageFilter filter : drawFilters) {
			filter.onOutputSizeChanged(width, height);
		}
		destroyFramebuffers();
		// n filters need n - 1 framebuffers; three filters need two, while one filter or none
		// needs no framebuffer.
		int count = drawFilters.size() - 1;
		if (count <= 0 || width <= 0 || height <= 0) {
			return;
		}
		frameBuffers = new int[count];
		frameBufferTextures = new int[count];
		for (int i = 0; i < count; i++) {
			GLES20.glGenFramebuffers(1, frameBuffers, i);
			GLES20.glGenTextures(1, frameBufferTextures, i);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTextures[i]);
			// Passing null allocates the texture's storage at the output size without filling it.
			GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
					GLES20.GL_UNSIGNED_BYTE, null);
			OpenGlUtils.setTextureParameters(GLES20.GL_TEXTURE_2D);
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
			GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
					frameBufferTextures[i], 0);
			// Unbinds both so later GL calls don't change this framebuffer.
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		}
	}

	@Override
	public void onDraw(int textureId, FloatBuffer cube, FloatBuffer textureCoords) {
		runPendingOnDrawTasks();
		if (filterChanged) {
			takeUpFilters();
			// The number of filters may have changed, so the framebuffers are rebuilt for the size
			// stored earlier.
			onOutputSizeChanged(outputWidth, outputHeight);
		}
		int size = drawFilters.size();
		int previousTexture = textureId;
		for (int i = 0; i < size; i++) {
			GPUImageFilter filter = drawFilters.get(i);
			boolean last = i == size - 1;
			if (!last) {
				// With two or more filters but no framebuffers (for example before a size is
				// known), nothing is drawn this frame.
				if (frameBuffers == null) {
					return;
				}
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
				// Clears to transparent so the previous frame's content doesn't show through.
				GLES20.glClearColor(0, 0, 0, 0);
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			}
			// Only the first filter gets the caller's coordinates; later filters read a
			// framebuffer texture that is already laid out, so they use the fixed buffers.
			if (i == 0) {
				filter.onDraw(previousTexture, cube, textureCoords);
			} else {
				filter.onDraw(previousTexture, cubeBuffer, textureBuffer);
			}
			if (!last) {
				// Rebinding framebuffer 0 means a chain of two or more filters draws its last
				// filter onto the default framebuffer.
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
				previousTexture = frameBufferTextures[i];
			}
		}
	}

	/** Copies the caller's list, initialises new filters and releases the dropped ones. */
	private void takeUpFilters() {
		List<GPUImageFilter> next;
		synchronized (filters) {
			next = new ArrayList<GPUImageFilter>(filters);
		}
		for (GPUImageFilter old : drawFilters) {
			// Destroys only filters that were dropped from the list and are still initialised;
			// filters that remain keep their GL state.
			if (!next.contains(old) && old.isInitialized()) {
				old.destroy();
			}
		}
		for (GPUImageFilter filter : next) {
			// Initialises only filters that are new, on the GL thread.
			if (!filter.isInitialized()) {
				filter.init();
			}
		}
		drawFilters = next;
		filterChanged = false;
	}

	private void destroyFramebuffers() {
		if (frameBufferTextures != null) {
			// Deleting the names and then nulling the arrays makes a repeated call do nothing.
			GLES20.glDeleteTextures(frameBufferTextures.length, frameBufferTextures, 0);
			frameBufferTextures = null;
		}
		if (frameBuffers != null) {
			GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
			frameBuffers = null;
		}
	}
}

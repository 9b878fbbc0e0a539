package org.obvivex.lib.filter.gpu.base;

import android.opengl.GLES11Ext;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * First filter of the camera chain: samples the camera's external (OES) texture and draws it as
 * a plain image for the filters after it.
 */
public class CameraBaseFilter extends GPUImageFilter {
	private static final String CAMERA_FRAGMENT_SHADER = ""
			+ "#extension GL_OES_EGL_image_external : require\n"
			+ "precision mediump float;\n"
			+ "varying highp vec2 textureCoordinate;\n"
			+ "uniform samplerExternalOES inputImageTexture;\n"
			+ "void main()\n"
			+ "{\n"
			+ "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
			+ "}";

	public CameraBaseFilter() {
		super(NO_FILTER_VERTEX_SHADER, CAMERA_FRAGMENT_SHADER);
	}

	@Override
	protected int getTextureTarget() {
		return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
	}
}

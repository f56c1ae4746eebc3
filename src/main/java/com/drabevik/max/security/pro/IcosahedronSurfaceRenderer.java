/*
 * Drives IcosahedronModel from a GLSurfaceView: it sets a perspective projection when the surface
 * changes, then each frame clears to the background colour, moves 4 units back and lets the model
 * draw and advance. Colour and flashing calls pass straight through to the model.
 */
package com.drabevik.max.security.pro;

import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import com.ihs.app.framework.HSApplication;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class IcosahedronSurfaceRenderer implements GLSurfaceView.Renderer {

    private float fieldOfView;
    /**
     * Starts all zero, so black, until setBackgroundColor is called.
     */
    private float[] clearColor = new float[3];
    private IcosahedronModel icosahedron;

    public IcosahedronSurfaceRenderer() {
        this(20.0f);
    }

    public IcosahedronSurfaceRenderer(float fieldOfView) {
        this.fieldOfView = fieldOfView;
        this.icosahedron = new IcosahedronModel();
        this.icosahedron.setColor(HSApplication.c().getResources().getColor(R.color.lf));
    }

    private float[] toRgb(int color) {
        float r = (float) (color >> 16 & 255) / 255.0f;
        float g = (float) (color >> 8 & 255) / 255.0f;
        float b = (float) (color & 255) / 255.0f;
        return new float[]{r, g, b};
    }

    public void setColor(int color) {
        this.icosahedron.setColor(color);
    }

    public void setFlashing(boolean flashing) {
        this.icosahedron.setFlashing(flashing);
    }

    public void setBackgroundColor(int color) {
        // 0 maps to white rather than black; any other value uses its RGB bytes, with alpha
        // ignored.
        if (color != 0) {
            this.clearColor = this.toRgb(color);
        } else {
            this.clearColor = new float[]{1.0f, 1.0f, 1.0f};
        }

    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Clears colour and depth using the clear colour set earlier, so a changed background
        // shows from the next frame on.
        gl.glClear(16640);
        gl.glLoadIdentity();
        gl.glClearColor(this.clearColor[0], this.clearColor[1], this.clearColor[2], 1.0f);
        gl.glTranslatef(0.0f, 0.0f, -4.0f);
        this.icosahedron.draw(gl);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(5889);
        gl.glLoadIdentity();
        // Near plane 1 and far plane 4 bound the visible depth; the aspect ratio follows the
        // surface size.
        GLU.gluPerspective(gl, this.fieldOfView, (float) width / (float) height, 1.0f, 4.0f);
        gl.glMatrixMode(5888);
        gl.glLoadIdentity();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClear(16640);
        gl.glLoadIdentity();
        gl.glTranslatef(0.0f, 0.0f, -4.0f);
        gl.glClearColor(this.clearColor[0], this.clearColor[1], this.clearColor[2], 1.0f);
        gl.glShadeModel(7425);
        gl.glClearDepthf(1.0f);
        gl.glEnable(2929);
        gl.glDepthFunc(515);
        gl.glHint(3152, 4354);
    }
}

package com.mob.alphacube;

import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.Log;

import com.mob.alphacube.common.CubeModel;
import com.mob.alphacube.common.CubesGLUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class WorldRenderer implements GLSurfaceView.Renderer
{
    private World _world;
    
    private final float _fov = 45.0f;

    public WorldRenderer(World world)
    {
        _world = world;
    }

    public void onDrawFrame(GL10 gl)
    {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        // World.render applies its camera transforms on top of the current matrix, so it must
        // start from identity each frame.
        gl.glLoadIdentity();

        _world.process();
        _world.render(gl);
    }

    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        Log.i("cubes", "WorldRenderer.onSurfaceChanged()");
        if (height == 0) { // Prevent A Divide By Zero By
            height = 1; // Making Height Equal One
        }

        gl.glViewport(0, 0, width, height); // Reset The Current Viewport
        gl.glMatrixMode(GL10.GL_PROJECTION); // Select The Projection Matrix
        gl.glLoadIdentity(); // Reset The Projection Matrix

        // Calculate The Aspect Ratio Of The Window
        GLU.gluPerspective(gl, _fov, (float) width / (float) height, 0.1f,
                World.viewDistance);

        gl.glMatrixMode(GL10.GL_MODELVIEW); // Select The Modelview Matrix
        gl.glLoadIdentity(); // Reset The Modelview Matrix

        // Now that we have fov and distance from subject, we can
        // calculate the distance from center at which cubes should be
        // deleted.
        float cubeOutOfViewAt = (float) ((_world._cameraHeight - CubeModel.cubeSize) / Math
                .tan((_fov / 2 * Math.PI / 180)));
        // With a 45° field of view, tan(22.5°) ≈ 0.414, so the default camera height of 2.5 gives
        // an offset of about 6.04.
        float cameraOffset = (float) (_world._cameraHeight / Math.tan((_fov / 2
                * Math.PI / 180)));
        _world.setCameraOffset(cameraOffset);
        // The removal offset works out to -CubeModel.cubeSize / 0.414, about -2.41 times cubeSize.
        _world.setCubeRemovalOffset(cubeOutOfViewAt - cameraOffset);
        
        // Stored for the HUD, which lays out the scores and the pause overlay from these sizes.
        GlobalGameState.screenWidth = width;
        GlobalGameState.screenHeight = height;
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        Log.i("cubes", "WorldRenderer.onSurfaceCreated()");
        gl.glShadeModel(GL10.GL_FLAT); // Enables Flat Color Shading
        gl.glClearDepthf(1.0f); // Depth Buffer Setup
        gl.glEnable(GL10.GL_DEPTH_TEST); // Enables Depth Testing
        gl.glDepthFunc(GL10.GL_LEQUAL); // The Type Of Depth Testing To Do
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
         
        gl.glDisable(GL10.GL_DITHER);
        
        gl.glEnable(GL10.GL_CULL_FACE);
        // Cull front faces
        gl.glCullFace(GL10.GL_FRONT);
         
        // Line Settings
        gl.glLineWidth(3.0f);
        gl.glDisable(GL10.GL_LINE_SMOOTH);
        gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_FASTEST);
        
        CubesGLUtils.setLightAmbient(gl, .5f, .5f, .5f, 1.0f);
        CubesGLUtils.setLightDiffuse(gl, 1.0f, 1.0f, 1.0f, 1.0f);
        CubesGLUtils.setLightPosition(gl, 0.f, 0.f, 3.0f);
        CubesGLUtils.enableLights(gl, true);
        
        // Reset to black background and black fog.
        CubesGLUtils.setBackgroundColor(gl, 0.0f, 0.0f, 0.0f);
        CubesGLUtils.setFogColor(gl, 0.0f, 0.0f, 0.0f);
        CubesGLUtils.setFogDensity(gl, 1.0f);
        CubesGLUtils.setFogDistance(gl, World.viewDistance, 10.0f);
        CubesGLUtils.enableFog(gl, true);
        
        // GL textures live in the GL context, so they are bound here each time the surface is
        // created. initializePlatformResources must already have loaded the bitmaps.
        GlobalGameState.textureManager.initializeGL(gl);
    }
}

/*
 * Loads sprite images from app resources and turns them into GL textures, some of them sliced into
 * frame arrays for animation and digits. Loading happens in two phases.
 * initializePlatformResources needs only a Context and keeps each bitmap in a field. initializeGL
 * needs a live GL context and binds those stored bitmaps. The first phase must therefore run
 * before the second. The public texture fields and frame arrays stay null until initializeGL has
 * run, and rendering code such as World's HUD reads them directly.
 */
package com.mob.alphacube;

import android.content.Context;
import android.graphics.Bitmap;

import com.mob.R;
import com.mob.alphacube.common.CubesGLUtils;

import javax.microedition.khronos.opengles.GL10;

public class TextureManager
{
    private Bitmap numberFontBitmap = null;
    private CubesGLUtils.Texture numberFontTexture = null;
    /**
     * Frame array used by World through CubesGLUtils.drawNumber to draw the high score and current
     * score.
     */
    public CubesGLUtils.Texture[] numberFontMultipartTexture = null;

    private Bitmap pausedBitmap = null;
    public CubesGLUtils.Texture pausedTexture = null;

    private Bitmap explosionBitmap = null;
    private CubesGLUtils.Texture explosionTexture = null;
    public CubesGLUtils.Texture[] explosionMultipartTexture = null;

    private Bitmap currentScoreBitmap = null;
    public CubesGLUtils.Texture currentScoreTexture = null;
    private Bitmap hiScoreBitmap = null;
    public CubesGLUtils.Texture hiScoreTexture = null;

    private Bitmap playerBitmap = null;
    private CubesGLUtils.Texture playerTexture = null;
    public CubesGLUtils.Texture[] playerMultipartTexture = null;

    private Bitmap psionBitmap = null;
    private CubesGLUtils.Texture psionTexture = null;
    public CubesGLUtils.Texture[] psionMultipartTexture = null;

    public void initializePlatformResources(Context context)
    {
        // Each bitmap is only loaded here; nothing touches GL until initializeGL binds it.
        numberFontBitmap = CubesGLUtils.loadBitmap(context, R.drawable.number_font);

        pausedBitmap = CubesGLUtils.loadBitmap(context, R.drawable.pauseoverlay);

        explosionBitmap = CubesGLUtils.loadBitmap(context, R.drawable.explosion);

        currentScoreBitmap = CubesGLUtils.loadBitmap(context, R.drawable.currentscore);
        hiScoreBitmap = CubesGLUtils.loadBitmap(context, R.drawable.hiscore);

        playerBitmap = CubesGLUtils.loadBitmap(context, R.drawable.player);

        psionBitmap = CubesGLUtils.loadBitmap(context, R.drawable.psion);
    }

    /**
     * Must run on the GL thread after initializePlatformResources, because bindTexture is handed
     * the bitmaps stored by that method.
     */
    public void initializeGL(GL10 gl)
    {
        numberFontTexture = CubesGLUtils.bindTexture(gl, numberFontBitmap);
        numberFontMultipartTexture =
                CubesGLUtils.generateMultipartTexture(numberFontTexture, 12.f, 16.f, 10, 10);


        pausedTexture = CubesGLUtils.bindTexture(gl, pausedBitmap);

        explosionTexture = CubesGLUtils.bindTexture(gl, explosionBitmap);
        explosionMultipartTexture =
                CubesGLUtils.generateMultipartTexture(explosionTexture, 128.f, 128.f, 16, 4);

        currentScoreTexture = CubesGLUtils.bindTexture(gl, currentScoreBitmap);
        hiScoreTexture = CubesGLUtils.bindTexture(gl, hiScoreBitmap);

        playerTexture = CubesGLUtils.bindTexture(gl, playerBitmap);
        playerMultipartTexture =
                CubesGLUtils.generateMultipartTexture(playerTexture, 64.f, 64.f, 2, 2);

        psionTexture = CubesGLUtils.bindTexture(gl, psionBitmap);
        // The psion sheet's slicing is picked from the bound width. A texture 512 wide takes the
        // first branch with 128-unit parameters; one 256 wide or less takes the second with
        // 64-unit parameters.
        if (psionTexture.width > 256f)
        {
            psionMultipartTexture =
                    CubesGLUtils.generateMultipartTexture(psionTexture, 128.f, 128.f, 4, 4);
        }
        else
        {
            psionMultipartTexture =
                    CubesGLUtils.generateMultipartTexture(psionTexture, 64.f, 64.f, 4, 4);
        }

    }
}

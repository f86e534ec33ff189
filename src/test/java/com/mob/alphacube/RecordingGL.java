package com.mob.alphacube;

import com.mob.alphacube.content.ILevelGenerator;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

/**
 * The GL thread's part in a run that plays: a GL10 that draws nothing. It names the textures it
 * is asked for, keeps the depth of each matrix stack and notes what each frame binds and draws.
 */
public class RecordingGL implements InvocationHandler {
	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, this);
	public final Map<Integer, Integer> stackDepth = new HashMap<Integer, Integer>();
	public final Set<Integer> boundTextures = new HashSet<Integer>();
	/** Indices of the cube field drawn in the last frame. */
	public int cubeIndices;

	private final WorldRenderer renderer;
	private int nextTexture = 1;
	private int matrixMode = GL10.GL_MODELVIEW;

	/** Starts the renderer's surface as GLSurfaceView would, at 800 by 480. */
	public RecordingGL(WorldRenderer renderer) {
		this.renderer = renderer;
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 800, 480);
	}

	/** Readies a game on the course as GameOverActivity and InGameActivity do, and starts it. */
	public static RecordingGL play(ILevelGenerator course) throws Exception {
		GlobalGameState.currentCourse = course;
		GlobalGameState.readyGame(0);
		GlobalGameState.world.setLevelGenerator(course);
		return new RecordingGL(new WorldRenderer(GlobalGameState.world));
	}

	/** Draws a frame a moment after the last one. */
	public void frame() throws InterruptedException {
		Thread.sleep(2);
		boundTextures.clear();
		cubeIndices = 0;
		renderer.onDrawFrame(gl);
	}

	public int depth(int mode) {
		return stackDepth.getOrDefault(mode, 0);
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		switch (method.getName()) {
		case "glGenTextures":
			if (args[1] instanceof int[]) {
				for (int i = 0; i < (Integer) args[0]; i++) {
					((int[]) args[1])[(Integer) args[2] + i] = nextTexture++;
				}
			}
			break;
		case "glMatrixMode":
			matrixMode = (Integer) args[0];
			break;
		case "glPushMatrix":
			stackDepth.merge(matrixMode, 1, Integer::sum);
			break;
		case "glPopMatrix":
			stackDepth.merge(matrixMode, -1, Integer::sum);
			break;
		case "glBindTexture":
			boundTextures.add((Integer) args[1]);
			break;
		case "glDrawElements":
			if ((Integer) args[2] == GL10.GL_UNSIGNED_SHORT) {
				cubeIndices += (Integer) args[1];
			}
			break;
		default:
			break;
		}
		Class<?> type = method.getReturnType();
		if (type == int.class) {
			return 0;
		}
		if (type == boolean.class) {
			return false;
		}
		return null;
	}
}

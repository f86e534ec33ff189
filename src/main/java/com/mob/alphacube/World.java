/*
 * Runs the game simulation and draws the scene and HUD for each frame. process measures wall-clock
 * time since the previous call, advances the background and fog colour fades, then acts on the
 * GameState. Starting becomes Running on the next frame. Running moves the field by speed times
 * time, keeps the score, tests collisions and switches levels. Stopping calls the game-over
 * handler once enough time has passed, and Paused sleeps. render then draws using the camera tilt
 * and position that process left behind. initialize and setLevelGenerator set up the player, cube
 * field and level that process relies on.
 */
package com.mob.alphacube;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.mob.alphacube.common.ColorAnimator;
import com.mob.alphacube.common.CubeDefinition;
import com.mob.alphacube.common.CubesGLUtils;
import com.mob.alphacube.common.IResettable;
import com.mob.alphacube.content.ILevelGenerator;

import javax.microedition.khronos.opengles.GL10;

public class World implements IRenderer
{
    public enum GameState
    {
        Starting,
        Running,
        Stopping,
        Paused;
    }
    
    // Distance between fields.
    public static final float distanceBetweenFields = 50.f;
    // Max distance at which objects will be rendered.
    public static final float viewDistance = 40.f;
    /**
     * Default speed that reset restores. At 0.025 cubes per millisecond the field moves 25 cubes
     * per second.
     */
    public static final float defaultSpeedCubesPerMSec = 0.025f;
    /**
     * Raised during play and never lowered here, so it survives reset.
     */
    public int highScore = 0;
    
    /**
     * Fraction of the gap to the target tilt closed each frame. From 0 toward 10 the camera goes
     * to 3, then 5.1, then 6.57.
     */
    private static final float _cameraSmoothingFactor = 0.3f;
    public float _cameraHeight = 2.5f;

    private CubeField _cubeField;
    private Player _player;
    private Level _level;

    private ILevelGenerator _levelGenerator;
    private GameState _gameState;
    /**
     * _position is the distance within the current level and returns to 0 on each level change.
     * _totalPosition keeps growing across levels and is the score.
     */
    private float _position;
    private float _totalPosition;
    private float _deltaPosition;
    private ColorAnimator _backGroundColorAnimator = new ColorAnimator();
    private ColorAnimator _fogColorAnimator = new ColorAnimator();

    private long _stateStartTime;
    /**
     * Milliseconds from the collision until the game-over handler fires.
     */
    private static final long _gameOverTime = 1500;
    private Handler _gameOverHandler;
    private float _cameraOffset;

    private long _lastFrameTime;
    private long _currentFrameTime;
    private long _deltaTime;

    private float _currentCamRotation;
    private float _lastCameraRotation = 0.0f;
    private float _playerRotation = 0.0f;

    /**
     * HUD distances from each label to its number, in the sprite-mode screen units.
     */
    private static float _scoreWidth = 60.f;
    private static float _highScoreWidth = 84.f;

    public float getCameraOffset()
    {
        return _cameraOffset;
    }
    public ILevelGenerator getLevelGenerator()
    {
        return _levelGenerator;
    }
    
    public Player getPlayer()
    {
        return _player;
    }

    public float getTotalPosition()
    {
        return _totalPosition;
    }

    public void initialize(Context context)
    {
        _player = new Player();
        _player.initialize(context);
        _cubeField = new CubeField();
        _cubeField.initialize(_player);

        reset();
    }

    public void process()
    {
        _currentFrameTime = System.currentTimeMillis();
        // On the first frame after reset, the delta is measured from the time reset stored.
        _deltaTime = _currentFrameTime - _lastFrameTime;
        _lastFrameTime = _currentFrameTime;

        _backGroundColorAnimator.process(_deltaTime);
        _fogColorAnimator.process(_deltaTime);

        switch (_gameState)
        {
        case Starting:
            processStarting(_deltaTime);
            break;
        case Running:
            processRunning(_deltaTime);
            break;
        case Stopping:
            processStopping(_deltaTime);
            break;
        case Paused:
            processPaused(_deltaTime);
            break;
        }
    }

    private void processRunning(long elapsed)
    {
        _currentCamRotation = _player.getCameraBoundTilt();
        // Exponential smoothing toward the player's camera tilt, so a sudden tilt change turns the
        // camera gradually.
        _lastCameraRotation += (_currentCamRotation - _lastCameraRotation) * _cameraSmoothingFactor;
        _playerRotation = -_player.getPlayerBoundTilt();

        // Example: 40 ms at the default speed advances 40 × 0.025 = 1.0 cube.
        _deltaPosition = elapsed * GlobalGameState.SpeedCubesPerMSec;
        _position += _deltaPosition;
        _totalPosition += _deltaPosition;
        // The score is truncated, so 12.9 counts as 12 for both the high score and the HUD.
        if ((int) _totalPosition > highScore)
        {
            highScore = (int) _totalPosition;
        }
        _cubeField.regenerateAt(_position);
        
        _player.process(elapsed);

        CubeDefinition collideCube = _cubeField.isCollision(_position);
        if (collideCube != null)
        {
            // Pulls the position back so the player's front ends at the cube's front instead of
            // inside it, then hands over to the death sequence.
            _position = collideCube.front - _player.getLength();
            _gameState = GameState.Stopping;
            _stateStartTime = System.currentTimeMillis();
            _player.doDeathAnimation();
        }

        // Once the camera-adjusted position passes the generator's end, the level-relative
        // position and the player's lateral offset are reset. The next level is then generated
        // starting distanceBetweenFields, or 50, ahead.
        if ((_position - _cameraOffset) > _cubeField.getCubeFieldGenerator().getEndingPosition())
        {
            _position = 0.f;
            _player.setPlayerLateralPosition(0.f);
            try
            {
                setLevel(_levelGenerator.generateNextLevel(_position + World.distanceBetweenFields, _player
                        .getPlayerLateralPosition()));
            }
            catch (Exception e)
            {
                // On failure the exception is only logged; setLevel is not called, so the cube
                // field keeps its current generator.
                Log.e("cubes", "Error loading next level in game.", e);
            }
        }
    }

    private void processStarting(long elapsed)
    {
        // Starting lasts exactly one frame.
        _gameState = GameState.Running;
    }

    private void processStopping(long elapsed)
    {
        // Compares the frame time recorded at the top of process with the collision time. After
        // 1500 ms the handler's handleMessage runs directly on this thread, and it runs again on
        // every frame until the state changes.
        if ((_lastFrameTime - _stateStartTime) > _gameOverTime)
        {
            if (_gameOverHandler != null)
                _gameOverHandler.handleMessage(null);
        }
    }

    private void processPaused(long elapsed)
    {
        try
        {
            // Throttles the loop while paused. process still updates _lastFrameTime on every
            // frame, so resuming does not produce one large time step.
            Thread.sleep(50);
        }
        catch (Exception e)
        {
            Log.e("alphacube", "Sleep interrupted during pause.", e);
        }
    }

    public void render(GL10 gl)
    {
        // Applies the smoothed camera roll, then moves the scene down by the camera height and
        // back by the offset WorldRenderer computes.
        gl.glRotatef(_lastCameraRotation, 0.0f, 0.0f, 1.0f);
        gl.glTranslatef(0.0f, -_cameraHeight, -_cameraOffset);

        gl.glPushMatrix();
        // Shifts the field opposite to the player's lateral position and toward the camera by
        // _position, so the world moves past a player who stays fixed.
        gl.glTranslatef(-_player.getPlayerLateralPosition(), 0.0f,
                _position);
        _cubeField.render(gl);
        gl.glPopMatrix();

        CubesGLUtils.setBackgroundColor(gl, _backGroundColorAnimator._r, _backGroundColorAnimator._g,
                _backGroundColorAnimator._b);
        CubesGLUtils.setFogColor(gl, _fogColorAnimator._r, _fogColorAnimator._g,
                _fogColorAnimator._b);

        // Render 2D HUD elements
        gl.glPushMatrix();
        CubesGLUtils.enableSpriteMode(gl, GlobalGameState.screenWidth, GlobalGameState.screenHeight);
        // This extra push is matched by the pop inside the later Paused check, so the two checks
        // have to stay in step.
        if (_gameState == GameState.Paused)
        {
            gl.glPushMatrix();
        }

        gl.glPushMatrix();
        CubesGLUtils.drawTexture(gl, GlobalGameState.textureManager.hiScoreTexture);
        gl.glTranslatef(_highScoreWidth, 0.f, 0.f);
        CubesGLUtils.drawNumber(gl, GlobalGameState.textureManager.numberFontMultipartTexture, highScore);

        // Undoes the earlier high-score translation so the current-score label starts at half the
        // screen width. On a 480-wide screen it starts at 240.
        gl.glTranslatef(GlobalGameState.screenWidth / 2f - _highScoreWidth, 0.f, 0.f);
        CubesGLUtils.drawTexture(gl, GlobalGameState.textureManager.currentScoreTexture);
        gl.glTranslatef(_scoreWidth, 0.f, 0.f);
        CubesGLUtils.drawNumber(gl, GlobalGameState.textureManager.numberFontMultipartTexture, (int) _totalPosition);
        gl.glPopMatrix();

        if (_gameState == GameState.Paused)
        {
            // Centres the pause overlay using the texture's width and height.
            gl.glTranslatef((GlobalGameState.screenWidth - GlobalGameState.textureManager.pausedTexture.width) / 2,
                            (GlobalGameState.screenHeight - GlobalGameState.textureManager.pausedTexture.height) / 2, 0);
            CubesGLUtils.drawTexture(gl, GlobalGameState.textureManager.pausedTexture);
            gl.glPopMatrix();
        }
        CubesGLUtils.disableSpriteMode(gl);
        gl.glPopMatrix();

        // The player is drawn last with its own tilt, still under the camera transform set at the
        // top of render.
        gl.glRotatef(_playerRotation, 0.0f, 0.0f, 1.0f);
        _player.render(gl);
    }

    public void reset()
    {
        // Starting makes the next process call switch to Running.
        _gameState = GameState.Starting;
        _stateStartTime = System.currentTimeMillis();
        _position = 0.0f;
        _totalPosition = 0.0f;
        _lastFrameTime = System.currentTimeMillis();
        // Undoes any speed that a level set through setLevel.
        GlobalGameState.SpeedCubesPerMSec = World.defaultSpeedCubesPerMSec;

        _player.reset();
        _cubeField.reset();
    }
    
    public void setCameraOffset(float offset)
    {
        _cameraOffset = offset;
    }

    public void setCubeRemovalOffset(float offset)
    {
        _cubeField.setCubeRemovalOffset(offset);
    }

    public void setGameOverHandler(Handler handler)
    {
        _gameOverHandler = handler;
    }
    
    private void setLevel(Level level)
    {
        // Speed is kept in GlobalGameState, which processRunning reads on every frame.
        GlobalGameState.SpeedCubesPerMSec = level.speedCubesPerMSec;
        // A generator that supports resetting is reset, so a reused generator starts over.
        if (level.cubeFieldGenerator instanceof IResettable)
            ((IResettable)level.cubeFieldGenerator).reset();
        _cubeField.setCubeFieldGenerator(level.cubeFieldGenerator, _position);
        if (level.backgroundColor != null)
            _backGroundColorAnimator.setTargetColor(level.backgroundColor, level.backgroundColorFadeTime); 
        if (level.fogColor != null)
            _fogColorAnimator.setTargetColor(level.fogColor, level.fogColorFadeTime); 
        if (level.cubeColorer != null)
            _cubeField.colorCubes(level.cubeColorer);
        if (level.renderMode != null)
            _cubeField.setRenderMode(level.renderMode);
    }
    
    public void setLevelGenerator(ILevelGenerator levelGenerator)
    throws Exception
    {
        _levelGenerator = levelGenerator;
        // The first level starts distanceBetweenFields ahead, and the player's lateral position
        // comes from the player object.
        _level = _levelGenerator.generateNextLevel(World.distanceBetweenFields, _player
                        .getPlayerLateralPosition());
        // For the first level the colours are set at once, where a later level change fades them
        // in through setTargetColor.
        if (_level.backgroundColor != null)
            _backGroundColorAnimator.setColor(_level.backgroundColor); 
        if (_level.fogColor != null)
            _fogColorAnimator.setColor(_level.fogColor); 
        setLevel(_level);
    }
    
    public void setGameState(GameState gameState)
    {
        // A pause request is ignored while Stopping, so the death sequence still reaches the
        // game-over handler.
        if (gameState == GameState.Paused)
        {
            if (_gameState != GameState.Stopping)
                _gameState = gameState;
        }
        else
            _gameState = gameState;
    }
    
    public GameState getGameState()
    {
        return _gameState;
    }
}

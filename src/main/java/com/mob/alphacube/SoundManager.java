/*
 * Plays looping title and in-game music and a one-shot death sound through Android MediaPlayer,
 * behind a single on/off switch. Every method checks its player for null, so calls made before
 * init, or after a player could not be created, only update flags. The play and pause methods
 * record whether each track is wanted separately from whether sound is enabled. That lets
 * disableSound pause the tracks without losing that record, and lets enableSound restart the
 * wanted tracks.
 */
package com.mob.alphacube;

import android.content.Context;
import android.media.MediaPlayer;

import com.mob.R;

public class SoundManager
{
    private MediaPlayer _titleMusic = null;
    private MediaPlayer _inGameMusic = null;
    private MediaPlayer _whoosh = null;
    private MediaPlayer _gameOver = null;
    private boolean _soundEnabled = true;
    /**
     * Set by playTitleMusic even while sound is disabled, so enableSound knows to start this track
     * once sound comes back on.
     */
    private boolean _titleMusicPlaying = false;
    private boolean _inGameMusicPlaying = false;

    public void init(Context context)
    {
        _titleMusic = null;
        if (_titleMusic != null)
            _titleMusic.setLooping(true);
        // MediaPlayer.create returns null when the player cannot be created, which is why every
        // use of these fields is guarded by a null check.
        _inGameMusic = MediaPlayer.create(context, R.raw.baud_of_passion);
        if (_inGameMusic != null)
            _inGameMusic.setLooping(true);
        _gameOver = MediaPlayer.create(context, R.raw.death);
    }

    public void playTitleMusic()
    {
        _titleMusicPlaying = true;
        if (_soundEnabled && _titleMusic != null)
            _titleMusic.start();
    }

    public void pauseTitleMusic()
    {
        _titleMusicPlaying = false;
        if (_titleMusic != null && _titleMusic.isPlaying())
            _titleMusic.pause();
    }

    public void playInGameMusic()
    {
        _inGameMusicPlaying = true;
        if (_soundEnabled && _inGameMusic != null)
            _inGameMusic.start();

    }

    public void pauseInGameMusic()
    {
        _inGameMusicPlaying = false;
        if (_inGameMusic != null && _inGameMusic.isPlaying())
            _inGameMusic.pause();
    }

    public void resetInGameMusic()
    {
        if (_inGameMusic != null)
            _inGameMusic.seekTo(0);
    }

    public void playDeathSound()
    {
        if (_soundEnabled && _gameOver != null)
        {
            // Rewinds first so that each death replays the clip from its beginning rather than
            // resuming from where the previous play stopped.
            _gameOver.seekTo(0);
            _gameOver.start();
        }

    }

    public void enableSound()
    {
        _soundEnabled = true;
        if (_titleMusicPlaying && _titleMusic != null)
        {
            // Restarts from the beginning instead of resuming from the point where disableSound
            // paused it.
            _titleMusic.seekTo(0);
            _titleMusic.start();
        }
        if (_inGameMusicPlaying && _inGameMusic != null)
        {
            _inGameMusic.seekTo(0);
            _inGameMusic.start();
        }
    }

    public void disableSound()
    {
        // Only the players are paused here; the wanted flags stay set so a later enableSound can
        // resume them.
        _soundEnabled = false;
        if (_titleMusic != null && _titleMusic.isPlaying())
            _titleMusic.pause();
        if (_inGameMusic != null && _inGameMusic.isPlaying())
            _inGameMusic.pause();
    }

    public boolean isSoundEnabled()
    {
        return _soundEnabled;
    }
}

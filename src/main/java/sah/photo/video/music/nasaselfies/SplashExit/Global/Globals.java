package sah.photo.video.music.nasaselfies.SplashExit.Global;

/**
 * Values shared between the screens.
 */
public class Globals {
    // Index into FinalEdit.framearr of the frame the edit screen opens with; 0 is suit1.
    public static int framenumber = 0;
}

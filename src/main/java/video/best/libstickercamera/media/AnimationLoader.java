/*
 * Plays a frame animation described by an XML resource in an ImageView. play stores the shared
 * looping flag and hands the resource to parseFrames, which reads each item tag on a worker thread
 * into a Frame holding raw image bytes and a duration, then delivers the list on the main thread.
 * showFrame shows one frame at a time: it frees the previous frame's bitmap, posts a timer for the
 * current frame's duration and decodes the next frame. The decoded flag on the next Frame lets
 * whichever of those two finishes second move the chain on.
 */
package video.best.libstickercamera.media;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AnimationLoader {
    /**
     * Static, so every animation in the process shares it: a later play call changes whether
     * animations already running loop when they reach their last frame.
     */
    private static boolean looping = false;

    /**
     * Shows frames.get(index) and arranges the move to index + 1. It must run on a thread with a
     * Looper, since new Handler() binds to the calling thread; play reaches it on the main thread.
     */
    private static void showFrame(final List<Frame> frames, final ImageView view, final Runnable onAnimationFinished, final int index) {
        final Frame frame = frames.get(index);

        // Decode the first frame, or free the previous one
        if (index == 0) {
            // Frame 0 is decoded here because no earlier step prepared it. The last frame's flag
            // is still true from the previous pass; without clearing it, that frame's decode on
            // the next pass would find true and advance without waiting for the timer.
            frame.drawable = new BitmapDrawable(view.getContext().getResources(), BitmapFactory.decodeByteArray(frame.data, 0, frame.data.length));
            frames.get(frames.size() - 1).decoded = false;
        } else {
            // The previous bitmap is recycled and its flag reset, so its memory is freed and the
            // flag starts false when that frame comes round again on a loop.
            Frame prevFrame = frames.get(index - 1);
            ((BitmapDrawable) prevFrame.drawable).getBitmap().recycle();
            prevFrame.drawable = null;
            prevFrame.decoded = false;
        }
        view.setImageDrawable(frame.drawable);

        // Schedule next frame
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Proceeds only if the view still shows this frame's drawable; if anything else
                // set the view's image in the meantime, this chain stops here.
                if (view.getDrawable() == frame.drawable) {
                    // Check if more frames left
                    if (index + 1 < frames.size()) {
                        // More frames left, check for next frame is decoded
                        Frame nextFrame = frames.get(index + 1);
                        // decoded is the rendezvous: if the decode step already finished it has
                        // set the flag, so advance now; otherwise set the flag so the decode step
                        // advances when it ends.
                        if (nextFrame.decoded) {
                            // we're done, animate next frame now.
                            showFrame(frames, view, onAnimationFinished, index + 1);
                        } else {
                            // Animation callback should finish the run
                            nextFrame.decoded = true;
                        }
                    } else {
                        // No more frames
                        if (looping) {
                            // Restarting re-decodes frame 0; with looping true onAnimationFinished
                            // is never called.
                            showFrame(frames, view, onAnimationFinished, 0);
                        } else {
                            // Notify that animation finished
                            if (onAnimationFinished != null) {
                                onAnimationFinished.run();
                            }
                        }
                    }
                }
            }
        }, frame.duration);

        // Decode next frame
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (index + 1 < frames.size()) {
                    // More frames left, check for next frame is decoded
                    final Frame frm = frames.get(index + 1);
                    // Decodes the next frame's bytes, then uses the same flag handshake as the
                    // timer callback, so whichever side arrives second calls showFrame.
                    frm.drawable = new BitmapDrawable(view.getContext().getResources(), BitmapFactory.decodeByteArray(frm.data, 0, frm.data.length));
                    if (frm.decoded) {
                        // we're done, animate next frame now.
                        showFrame(frames, view, onAnimationFinished, index + 1);
                    } else {
                        // Animation callback should finish the run
                        frm.decoded = true;
                    }
                }
            }
        });
        // run() executes the Runnable on the calling thread, not a new one. The timer was posted
        // to this same thread's queue, so it cannot fire before this returns; the decode side
        // therefore sets the flag and the timer side advances.
        thread.run();
    }

    /**
     * Loads resID and, once the frames arrive on the main thread, runs onAnimationStarted and then
     * shows frame 0. The looping flag is set before loading starts.
     */
    public static void play(final int resID, final ImageView view, final Runnable onAnimationStarted, final Runnable onAnimationFinished, final boolean looping) {
        AnimationLoader.looping = looping;
        loadFrames(resID, view.getContext(), new FrameListener() {
            @Override
            public void onFramesLoaded(List<Frame> frames) {
                if (onAnimationStarted != null) {
                    onAnimationStarted.run();
                }
                startAnimation(frames, view, onAnimationFinished);
            }
        });
    }

    private static void startAnimation(List<Frame> frames, final ImageView view, final Runnable onAnimationFinished) {
        showFrame(frames, view, onAnimationFinished, 0);
    }

    private static void parseFrames(final int resID, final Context context, final FrameListener listener) {
        final List<Frame> ls = new ArrayList<>();
        Thread workerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                XmlResourceParser parser = context.getResources().getXml(resID);
                try {
                    int eventType = parser.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                // Each item tag becomes one Frame; other tags are passed over.
                                if ("item".equals(parser.getName())) {
                                    // Check for attributes
                                    byte[] drawableBytes = null;
                                    // Duration in milliseconds, used as the postDelayed delay;
                                    // 1000 when the attribute is absent.
                                    int duration = 1000;
                                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                                        if ("drawable".equals(parser.getAttributeName(i))) {
                                            // The value is taken as one leading character followed
                                            // by a decimal resource id; substring(1) drops that
                                            // character and the rest is parsed.
                                            int did = Integer.parseInt(parser.getAttributeValue(i).substring(1));

                                            InputStream in = context.getResources().openRawResource(did);
                                            try {
                                                // The whole raw resource is read into memory;
                                                // decoding waits until the frame is about to be
                                                // shown.
                                                drawableBytes = org.apache.commons.io.IOUtils.toByteArray(in);
                                            } finally {
                                                in.close();
                                            }
                                        } else if ("duration".equals(parser.getAttributeName(i))) {
                                            duration = parser.getAttributeIntValue(i, 1000);
                                        }
                                    }
                                    Frame frame = new Frame();
                                    frame.data = drawableBytes;
                                    frame.duration = duration;
                                    ls.add(frame);
                                }
                                break;
                        }
                        eventType = parser.next();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } finally {
                    parser.close();
                }

                // Posting to the main looper makes onFramesLoaded, and so the first showFrame, run
                // on the main thread.
                Handler uiHandler = new Handler(context.getMainLooper());
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFramesLoaded(ls);
                        }
                    }
                });
            }
        });
        // Parsing runs on its own thread; frames are handed back on the main thread.
        workerThread.start();
    }

    private static void loadFrames(final int resID, final Context context, final FrameListener listener) {

        parseFrames(resID, context, listener);

    }

    public interface FrameListener {
        public void onFramesLoaded(List<Frame> frames);
    }

    /**
     * Per-frame state shared between the timer callback and the decode step in showFrame.
     */
    public static class Frame {
        byte[] data;
        int duration;
        /**
         * Decoded image while the frame is current or next; set back to null once its bitmap is
         * recycled.
         */
        Drawable drawable;
        /**
         * Rendezvous flag read and set by both the timer and the decode step.
         */
        boolean decoded = false;
    }


}

/*
 * Turns a sequence of equal-sized bitmaps into an H.264 MP4 file. encode configures a MediaCodec
 * encoder for semi-planar input, then loops. Each pass fills an input buffer with the next frame
 * converted by toNV12, or signals end of stream once the provider runs out, and drains output into
 * a MediaMuxer track created when the codec reports its format. The loop ends on the end-of-stream
 * output buffer, and the finally block releases codec and muxer even when encoding throws.
 */
package com.valmeza.livingdetection.avc;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes the frames that a provider gives, all of the encoder's size, into an H.264 ("video/avc")
 * MP4 file through MediaCodec and MediaMuxer. encode returns once the file is written.
 */
public class AvcEncoder {
    private static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * Each dequeue waits at most 10 ms, so the loop keeps alternating between feeding and draining
     * instead of blocking on one side.
     */
    private static final long TIMEOUT_US = 10000;

    private final int width;
    private final int height;
    private final int frameRate;

    public AvcEncoder(int width, int height, int frameRate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    public void encode(IProvider<Bitmap> provider, String path) throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        // The bit rate grows with frame area: 640x480 asks for 1,228,800 bits per second.
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        MediaCodec codec = MediaCodec.createEncoderByType(MIME);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        MediaMuxer muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        codec.start();
        // track stays -1 until the output format arrives. Until then the muxer is not started, and
        // samples are not written.
        int track = -1;
        long frame = 0;
        boolean inputDone = false;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        try {
            while (true) {
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        // Timestamps follow the frame count, not capture time: at 15 fps, frame 30
                        // is at 2,000,000 µs. The end-of-stream buffer gets the time just after
                        // the last frame.
                        long presentationUs = frame * 1000000L / frameRate;
                        if (provider.hasNext()) {
                            byte[] yuv = toNV12(provider.next());
                            ByteBuffer buffer = codec.getInputBuffer(in);
                            buffer.clear();
                            buffer.put(yuv);
                            codec.queueInputBuffer(in, 0, yuv.length, presentationUs, 0);
                            frame++;
                        } else {
                            // Queues an empty buffer flagged end of stream. inputDone stops
                            // further input dequeues while the output keeps draining.
                            codec.queueInputBuffer(in, 0, 0, presentationUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        }
                    }
                }
                int out = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // addTrack must come before muxer.start, and both wait until the encoder has
                    // reported its actual output format.
                    track = muxer.addTrack(codec.getOutputFormat());
                    muxer.start();
                } else if (out >= 0) {
                    // The codec's set-up data travels in the track's format, not as a sample.
                    if (track >= 0 && info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                        ByteBuffer buffer = codec.getOutputBuffer(out);
                        buffer.position(info.offset);
                        buffer.limit(info.offset + info.size);
                        muxer.writeSampleData(track, buffer, info);
                    }
                    // Every dequeued output buffer is released, written or not, so the codec can
                    // reuse it.
                    codec.releaseOutputBuffer(out, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        } finally {
            codec.stop();
            codec.release();
            // MediaMuxer.stop fails if start was never called, so it runs only when a track was
            // added.
            if (track >= 0) {
                muxer.stop();
            }
            muxer.release();
        }
    }

    /** The bitmap as the encoder's input: a Y plane, then interleaved U and V at half size (BT.601). */
    private byte[] toNV12(Bitmap bitmap) {
        int[] argb = new int[width * height];
        // Reads exactly the encoder's width by height from the bitmap, so each bitmap must be at
        // least that size.
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        // Y takes width*height bytes and chroma half that again, so 640x480 needs 460,800 bytes.
        byte[] yuv = new byte[width * height * 3 / 2];
        int uv = width * height;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int c = argb[j * width + i];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                // Fixed-point weights scaled by 256, plus the offset 16.
                yuv[j * width + i] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // Chroma comes from the top-left pixel of each 2x2 block, without averaging, and U
                // is written before V.
                if (j % 2 == 0 && i % 2 == 0) {
                    yuv[uv++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    yuv[uv++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return yuv;
    }
}

/*
 * Static, stateless helpers for audio files: MP3 conversion through AndroidAudioConverter reported
 * via OnResult, cutting a time range from a file's first audio track with MediaExtractor, and
 * remuxing MP4 tracks with mp4parser. They also format byte sizes and durations as strings.
 * Default paths sit in a SoundTransition folder under external storage, which initFile creates and
 * getFilePath resolves names against. clipMp3 and splitMp4 do their I/O on the calling thread.
 */
package com.syritec.musicarc.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Environment;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.syritec.musicarc.service.AndroidAudioConverter;
import com.syritec.musicarc.service.callback.IConvertCallback;
import com.syritec.musicarc.service.model.AudioFormat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;

/**
 * Audio utils
 */
public class AudioUtils {

    /**
     * The adapter hands onResult the converted file's absolute path, or the exception's message,
     * which is null when the exception carries none.
     */
    public static void convert(Context context, File file, final OnResult onResult) {
        final IConvertCallback callback = new IConvertCallback() {
            @Override
            public void onSuccess(File convertedFile) {
                onResult.onSuccess(convertedFile.getAbsolutePath());
            }

            @Override
            public void onFailure(Exception error) {
                onResult.onFailure(error.getMessage());
            }
        };
        onResult.onLoading();
        AndroidAudioConverter.with(context)
                .setFile(file)
                .setFormat(AudioFormat.MP3)
                .setCallback(callback)
                .convert();
    }

    public interface OnResult {

        void onSuccess(String file);

        void onFailure(String error);

        void onLoading();

    }

    /**
     * 204,800 bytes, used both as the output stream's buffer size and as the capacity of every
     * per-sample buffer in clipMp3.
     */
    private final static int SAMPLE_SIZE = 200 * 1024;

    /**
     * startTime and endTime are milliseconds, e.g. 5000 becomes 5,000,000 µs. The encoded bytes of
     * each sample are written to targetPath back to back, with no header or container added.
     * Returns true when the loop ends, false if there is no audio track or an IOException occurs.
     */
    @SuppressLint("InlinedApi")
    public static boolean clipMp3(String sourcePath, String targetPath, int startTime,
                                  int endTime) {
        MediaExtractor extractor = null;
        BufferedOutputStream bos = null;
        try {
            extractor = new MediaExtractor();

            extractor.setDataSource(sourcePath);
            int audioTrackIndex = getAudioTrack(extractor);
            if (audioTrackIndex >= 0) {
                extractor.selectTrack(audioTrackIndex);
                bos = new BufferedOutputStream(new FileOutputStream(targetPath), SAMPLE_SIZE);
                long startTimeUs = startTime * 1000L;
                long endTimeUs = endTime * 1000L;
                // Holds the byte count from readSampleData, not a time; -1 means no sample is
                // left.
                int sampleTime = 0;
                // Seeking to the previous sync sample lets output begin slightly before
                // startTimeUs.
                extractor.seekTo(startTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC); // 可能看情况需要更改
                while(true){
                    ByteBuffer buffer = ByteBuffer.allocate(SAMPLE_SIZE);
                    sampleTime = extractor.readSampleData(buffer, 0);
                    long currentTime = extractor.getSampleTime();
                    // Stops only once a sample lies a full second past the end: with endTime
                    // 30000, samples up to 30,999,999 µs are written and one at 31,000,000 ends
                    // the loop.
                    if((currentTime > endTimeUs) && (currentTime - endTimeUs >= 1000000)){
                        break;
                    }else{
                        if (sampleTime > 0){
                            byte[] buf = new byte[sampleTime];
                            buffer.get(buf, 0, sampleTime);
                            bos.write(buf);
                        }else break;
                        extractor.advance();
                    }
                }
            } else {
                return false;
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != extractor) {
                extractor.release();
            }
            // Closing flushes the buffered bytes, so the target file is complete only after this
            // runs.
            if (null != bos) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Index of the first track whose MIME type starts with audio, or -1 if none does.
     */
    @SuppressLint("InlinedApi")
    private static int getAudioTrack(MediaExtractor extractor) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio")) {
                return i;
            }
        }

        return -1;
    }

    /**
     * A track whose handler is vide counts as video and every other track as audio, the last of
     * each winning. Both go into a new MP4 container written at outMp3, and any failure is
     * rethrown as an IOException wrapping its cause.
     */
    public static void splitMp4(String inMp4, String outMp3) throws IOException {
        try {
            Movie m = MovieCreator.build(inMp4);
            Track audioTrack = null;
            Track videoTrack = null;
            for (Track t : m.getTracks()) {
                if ("vide".equals(t.getHandler())) {
                    videoTrack = t;
                } else {
                    audioTrack = t;
                }
            }

            Movie result = new Movie();
            result.addTrack(videoTrack);
            result.addTrack(new AppendTrack(audioTrack));
            Container mp4file = new DefaultMp4Builder().build(result);
            // Opening and closing a FileOutputStream creates or truncates the file, so the channel
            // write leaves no stale bytes from an older, longer file.
            new FileOutputStream(new File(outMp3)).close();
            FileChannel fc = new RandomAccessFile(outMp3, "rw").getChannel();
            mp4file.writeContainer(fc);
            fc.close();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * 初始化文件夹
     */
    public static void initFile() {
        // 初始化文件夹
        String dirP = Environment.getExternalStorageDirectory().getPath() + "/SoundTransition";
        File file = new File(dirP);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    /**
     * Joins name onto the SoundTransition folder without checking or creating it; initFile must
     * have run for writes there to succeed.
     */
    public static String getFilePath(String name) {
        String dirP = Environment.getExternalStorageDirectory().getPath() + "/SoundTransition/";
        return dirP + name;
    }

    /**
     * Whole-number division truncates, so 1,572,864 bytes gives 1MB and 1536 gives 1KB. A null
     * size throws NullPointerException on unboxing.
     */
    public static String getFileSzie(Long size) {
        if (size >= 1024 * 1024) {
            return size / (1024 * 1024) + "MB";
        } else if (size >= 1024) {
            return size / (1024) + "KB";
        } else if (size < 1024) {
            return size + "B";
        } else {
            return "0KB";
        }
    }

    /**
     * 转换文件大小
     */
    public static String FormetFileSize(long fileS) {
        // #.00 keeps exactly two decimals, e.g. 1536 gives 1.50KB and 512 gives 512.00B. Zero is
        // special-cased to 0B.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS == 0) {
            fileSizeString = "0B";
        } else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /**
     * duration is milliseconds rounded to the nearest second by the +500: 125,600 becomes 126,100,
     * i.e. 2 minutes 6 seconds, giving 02:06. Minutes are not capped at 59.
     */
    public static String timeParse(long duration) {
        String time = "" ;
        long minute = (duration + 500) / 60000 ;
        long seconds = (duration + 500) % 60000 ;
        long second = seconds / 1000 ;
        if( minute < 10 ){
            time += "0" ;
        }
        time += minute+":" ;
        if( second < 10 ){
            time += "0" ;
        }
        time += second ;
        return time ;
    }
}

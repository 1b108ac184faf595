// Replacement for Google Play services' text recognizer, whose host is not here: it hands the
// frame's picture, as a PNG, to Debian's tesseract-ocr and builds a block from each block that
// tesseract reports, its lines joined with "\n" and each line's words with " ".
package com.google.android.gms.vision.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TextRecognizer {

    public static class Builder {
        public Builder(Context context) {
        }

        public TextRecognizer build() {
            return new TextRecognizer();
        }
    }

    /** Whether tesseract can be run. */
    public boolean isOperational() {
        try {
            return new ProcessBuilder("tesseract", "--version").redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            return false;
        }
    }

    public SparseArray<TextBlock> detect(Frame frame) {
        SparseArray<TextBlock> blocks = new SparseArray<>();
        File picture = null;
        try {
            picture = File.createTempFile("frame", ".png");
            try (OutputStream out = new FileOutputStream(picture)) {
                frame.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Process tesseract = new ProcessBuilder("tesseract", picture.getPath(), "stdout", "tsv")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            SparseArray<Rect> boxes = new SparseArray<>();
            SparseArray<StringBuilder> texts = new SparseArray<>();
            String lastLine = null;
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(tesseract.getInputStream(), StandardCharsets.UTF_8))) {
                reader.readLine(); // the header
                for (String row; (row = reader.readLine()) != null; ) {
                    // level, page, block, paragraph, line, word, left, top, width, height, conf, text
                    String[] cells = row.split("\t", -1);
                    int level = Integer.parseInt(cells[0]);
                    int block = Integer.parseInt(cells[2]);
                    if (level == 2) {
                        int left = Integer.parseInt(cells[6]), top = Integer.parseInt(cells[7]);
                        boxes.put(block, new Rect(left, top,
                                left + Integer.parseInt(cells[8]), top + Integer.parseInt(cells[9])));
                    } else if (level == 5 && cells.length > 11 && !cells[11].trim().isEmpty()) {
                        String line = block + " " + cells[3] + " " + cells[4];
                        StringBuilder text = texts.get(block);
                        if (text == null) {
                            texts.put(block, new StringBuilder(cells[11].trim()));
                        } else {
                            text.append(line.equals(lastLine) ? " " : "\n").append(cells[11].trim());
                        }
                        lastLine = line;
                    }
                }
            }
            if (tesseract.waitFor() != 0) {
                throw new IOException("tesseract failed on " + picture);
            }
            for (int i = 0; i < texts.size(); i++) {
                blocks.put(texts.keyAt(i), new TextBlock(texts.valueAt(i).toString(), boxes.get(texts.keyAt(i))));
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("Text recognition failed", e);
        } finally {
            if (picture != null) {
                picture.delete();
            }
        }
        return blocks;
    }

    public void release() {
    }
}

/*
 * Bridges zbar-style scanning calls onto ZXing decoding. setConfig turns zbar's (symbology,
 * config, value) numbers into a set of enabled ZXing formats, per-format text-length bounds and
 * two on/off switches, and these settings last across scans. scanImage builds decode hints from
 * them and runs decode over the image's rows, its columns, or both. One shared list keeps a symbol
 * found in both passes from being counted twice. Each scan replaces the SymbolSet that getResults
 * returns, and destroy empties it again.
 */
package com.teltario.cntermclient.zxing.zbar;

import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Finds the barcodes in an Image, decoding with ZXing. It takes its settings the way zbar does:
 * setConfig(symbology, config, value) with zbar's numbers, where symbology 0 means every
 * symbology. Symbologies start enabled; ENABLE 0 turns one off, MIN_LEN and MAX_LEN bound the
 * length of the decoded text, and Y_DENSITY / X_DENSITY switch the scan along the rows / the
 * columns on (any value above 0) or off (0). ZXing picks its own line spacing.
 */
public class ImageScanner {
    private static final String LOG_TAG = "CNTerm.ImageScanner";

    /**
     * zbar's config numbers, which the switch in setConfig matches on. Any other number is logged
     * and ignored.
     */
    private static final int CFG_ENABLE = 0;
    private static final int CFG_MIN_LEN = 0x20;
    private static final int CFG_MAX_LEN = 0x21;
    private static final int CFG_X_DENSITY = 0x100;
    private static final int CFG_Y_DENSITY = 0x101;

    /** zbar symbology numbers and the ZXing formats that decode them. */
    private static final Map<Integer, BarcodeFormat> SYMBOLOGIES = new HashMap<Integer, BarcodeFormat>();
    static {
        // Keys are zbar's symbology numbers. setConfig accepts a number missing from this map, but
        // that number reaches no format.
        SYMBOLOGIES.put(8, BarcodeFormat.EAN_8);
        SYMBOLOGIES.put(9, BarcodeFormat.UPC_E);
        SYMBOLOGIES.put(12, BarcodeFormat.UPC_A);
        SYMBOLOGIES.put(13, BarcodeFormat.EAN_13);
        SYMBOLOGIES.put(25, BarcodeFormat.ITF);
        SYMBOLOGIES.put(34, BarcodeFormat.RSS_14);
        SYMBOLOGIES.put(35, BarcodeFormat.RSS_EXPANDED);
        SYMBOLOGIES.put(38, BarcodeFormat.CODABAR);
        SYMBOLOGIES.put(39, BarcodeFormat.CODE_39);
        SYMBOLOGIES.put(57, BarcodeFormat.PDF_417);
        SYMBOLOGIES.put(64, BarcodeFormat.QR_CODE);
        SYMBOLOGIES.put(93, BarcodeFormat.CODE_93);
        SYMBOLOGIES.put(128, BarcodeFormat.CODE_128);
    }

    /**
     * Every mapped format starts enabled. EnumSet.copyOf needs a non-empty collection when given a
     * plain collection, and the static map always supplies one here.
     */
    private final Set<BarcodeFormat> enabled = EnumSet.copyOf(SYMBOLOGIES.values());
    /**
     * A format with no entry has no bound. Entries are written per format, so a later call for one
     * symbology overrides an earlier symbology-0 call for that format only.
     */
    private final Map<BarcodeFormat, Integer> minLength = new EnumMap<BarcodeFormat, Integer>(BarcodeFormat.class);
    private final Map<BarcodeFormat, Integer> maxLength = new EnumMap<BarcodeFormat, Integer>(BarcodeFormat.class);
    /**
     * Both densities start at 1, so a fresh scanner scans both the rows and the columns.
     */
    private int xDensity = 1;
    private int yDensity = 1;
    /**
     * Starts as an empty set, so getResults called before any scan returns an empty SymbolSet
     * rather than null.
     */
    private SymbolSet results = new SymbolSet(new ArrayList<Symbol>());

    public void setConfig(int symbology, int config, int value) {
        Collection<BarcodeFormat> formats;
        // Symbology 0 selects every mapped format. An unknown number selects none, so ENABLE,
        // MIN_LEN and MAX_LEN do nothing for it, while X_DENSITY and Y_DENSITY ignore the
        // selection and still apply.
        if (symbology == 0) {
            formats = SYMBOLOGIES.values();
        } else if (SYMBOLOGIES.containsKey(symbology)) {
            formats = Collections.singleton(SYMBOLOGIES.get(symbology));
        } else {
            formats = Collections.emptySet();
        }
        switch (config) {
            case CFG_ENABLE:
                // Any nonzero value enables, so 1 and -1 act the same.
                if (value != 0) {
                    enabled.addAll(formats);
                } else {
                    enabled.removeAll(formats);
                }
                break;
            case CFG_MIN_LEN:
                for (BarcodeFormat format : formats) {
                    minLength.put(format, value);
                }
                break;
            case CFG_MAX_LEN:
                for (BarcodeFormat format : formats) {
                    maxLength.put(format, value);
                }
                break;
            // scanImage only tests a density for being above 0, so a value of 3 scans exactly as a
            // value of 1 does.
            case CFG_X_DENSITY:
                xDensity = value;
                break;
            case CFG_Y_DENSITY:
                yDensity = value;
                break;
            default:
                Log.d(LOG_TAG, "config " + config + " not supported, ignored");
                break;
        }
    }

    /**
     * Scans the image and keeps what it found for getResults. Returns the number of symbols found,
     * 0 for none.
     */
    public int scanImage(Image image) {
        List<Symbol> found = new ArrayList<Symbol>();
        // No decoding runs when every format is disabled, when the image has no data, has too few
        // bytes or has an empty crop. In that case the scan stores an empty set and returns 0.
        if (!enabled.isEmpty() && image.isScannable()) {
            Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
            // Only the enabled formats are tried. TRY_HARDER asks ZXing to spend more effort on
            // each pass.
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.copyOf(enabled));
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            // Shared by both passes, so a barcode read along the rows and again along the columns
            // is added only once.
            List<String> seen = new ArrayList<String>();
            // Y_DENSITY switches the row pass and X_DENSITY the column pass, matching the axes as
            // zbar names them.
            if (yDensity > 0) {
                decode(image.luminance(false), hints, seen, found);
            }
            if (xDensity > 0) {
                decode(image.luminance(true), hints, seen, found);
            }
        }
        // The stored results are replaced even when nothing was found, so results from an earlier
        // scan never carry over.
        results = new SymbolSet(found);
        return found.size();
    }

    private void decode(LuminanceSource source, Map<DecodeHintType, Object> hints, List<String> seen,
                        List<Symbol> found) {
        Result[] decoded;
        try {
            // The multiple-barcode reader can return several results from one image. A
            // NotFoundException means it found none, so this pass adds nothing.
            decoded = new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (NotFoundException e) {
            return;
        }
        for (Result result : decoded) {
            String text = result.getText();
            BarcodeFormat format = result.getBarcodeFormat();
            Integer min = minLength.get(format);
            Integer max = maxLength.get(format);
            // Drops text shorter than MIN_LEN, and drops text longer than MAX_LEN only when
            // MAX_LEN is above 0. For example, with MIN_LEN 4 and MAX_LEN 0 set on CODE_39, "AB"
            // is dropped and "ABCDEFGH" is kept.
            if (text == null || (min != null && text.length() < min) || (max != null && max > 0 && text.length() > max)) {
                continue;
            }
            // One symbol found along both the rows and the columns is reported once.
            String key = format + ":" + text;
            // Because the key holds the format, the same text decoded as two different formats
            // yields two symbols.
            if (!seen.contains(key)) {
                seen.add(key);
                found.add(new Symbol(text));
            }
        }
    }

    public SymbolSet getResults() {
        return results;
    }

    /**
     * Only the results are cleared. The settings stay, so the scanner can run scanImage again
     * afterwards.
     */
    public void destroy() {
        results = new SymbolSet(new ArrayList<Symbol>());
    }
}

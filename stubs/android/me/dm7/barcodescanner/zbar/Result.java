// Stand-in for the dm7 ZBar barcode scanner library (its native libraries cannot load under Robolectric): a scanned code.
package me.dm7.barcodescanner.zbar;

public class Result {

    private final String contents;

    public Result(String contents) {
        this.contents = contents;
    }

    public String getContents() {
        return contents;
    }
}

/*
 * Stand-in for ZBar's native iconv library (libiconv.so), which ScannerActivity loads before any
 * ImageScanner is made. The stand-in decoder (stubs/android/java/net/sourceforge/zbar) hands the
 * frame on to ZXing in Java and doesn't need it, so the library only has to load.
 */
int zbar_iconv_stand_in_loaded(void)
{
    return 1;
}

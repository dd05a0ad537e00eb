/*
 * Stand-in for libiconv.so, the character-set library that zbar's Android binding ships and that
 * the QR scanners load before using zbar. The zbar stand-in (stubs/java/net/sourceforge/zbar)
 * decodes through ZXing in Java, so nothing here is called.
 */
int velravik_iconv_stand_in;

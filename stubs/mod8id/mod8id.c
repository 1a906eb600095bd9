/* Stand-in for the mod8id security chip library (libmod8id): there is no chip here, so every call refuses (returns -1) and writes no data. */
int sn_read(const char *directory, unsigned char *readbuf) { return -1; }
int ecc_sign(const char *directory, int datalen, const unsigned char *data, unsigned char *result) { return -1; }
int ecc_verify(const char *directory, const unsigned char *data, const unsigned char *sign, int sig, int *result) { return -1; }
int hw_hmac_calculation(const char *directory, const unsigned char *indata, int key_index, unsigned char *mac) { return -1; }
int sw_hmac_calculation(const unsigned char *key, const unsigned char *indata, unsigned char *mac) { return -1; }
int hw_sha_calculation(const char *directory, const unsigned char *indata, unsigned char *outdata) { return -1; }
int sw_sha_calculation(const unsigned char *indata, unsigned char *outdata) { return -1; }

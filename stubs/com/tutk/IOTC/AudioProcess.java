// Stand-in for the camera SDK's native audio codec library (AudioProcess: encoder for talk, decoder
// for listening). Pure Java: PCM (140) both ways, G.711 mu-law/A-law (137/138) decoding and
// IMA-ADPCM (139) encoding; other codecs do not initialise.
package com.tutk.IOTC;

public class AudioProcess {
    private static final int[] SAMPLE_RATES = {8000, 11025, 12000, 16000, 22050, 24000, 32000, 44100, 48000};

    public AudioEncode mEncode = new AudioEncode();
    public AudioDecode mDecode = new AudioDecode();

    public static class AudioEncode {
        private int codec = -1;
        private int outSize = 512;
        private int predicted;
        private int index;

        /** Talk audio is sent at 8000 Hz. */
        public int getAudioSampleRate(int codecId) {
            return SAMPLE_RATES[0];
        }

        /** Sample-rate code of the frame-info flags for getAudioSampleRate(codecId). */
        public int getAudioSample(int codecId) {
            return 0;
        }

        public void setAudioSizePCM(int inputSize, int outputSize) {
            outSize = outputSize;
        }

        public boolean init(int codecId, int sampleRate, int channels, int bits) {
            if (codecId != AVFrame.MEDIA_CODEC_AUDIO_ADPCM && codecId != AVFrame.MEDIA_CODEC_AUDIO_PCM) {
                return false;
            }
            codec = codecId;
            predicted = 0;
            index = 0;
            return true;
        }

        public int getOutputBufferSize() {
            return outSize;
        }

        /** Encodes 16-bit little-endian PCM; returns the output length or -1. */
        public int encode(byte[] pcm, int length, byte[] out) {
            if (codec == AVFrame.MEDIA_CODEC_AUDIO_PCM) {
                int n = Math.min(length, out.length);
                System.arraycopy(pcm, 0, out, 0, n);
                return n;
            }
            if (codec != AVFrame.MEDIA_CODEC_AUDIO_ADPCM) {
                return -1;
            }
            int samples = Math.min(length / 2, out.length * 2);
            for (int i = 0; i < samples; i++) {
                int sample = (short) ((pcm[i * 2] & 0xFF) | (pcm[i * 2 + 1] << 8));
                int nibble = Adpcm.encodeSample(this, sample);
                if ((i & 1) == 0) {
                    out[i / 2] = (byte) nibble;
                } else {
                    out[i / 2] |= (byte) (nibble << 4);
                }
            }
            return (samples + 1) / 2;
        }

        public void UnInit() {
            codec = -1;
        }
    }

    public static class AudioDecode {
        private int codec = -1;

        public boolean init(int codecId, int sampleRate, int bits, int channels) {
            if (codecId != AVFrame.MEDIA_CODEC_AUDIO_PCM && codecId != AVFrame.MEDIA_CODEC_AUDIO_G711U
                    && codecId != AVFrame.MEDIA_CODEC_AUDIO_G711A) {
                codec = -1;
                return false;
            }
            codec = codecId;
            return true;
        }

        public int getOutputBufferSize() {
            return 2560;
        }

        /** Decodes one frame to 16-bit little-endian PCM; returns the output length or -1. */
        public int decode(byte[] in, int length, byte[] out) {
            if (codec == AVFrame.MEDIA_CODEC_AUDIO_PCM) {
                int n = Math.min(length, out.length);
                System.arraycopy(in, 0, out, 0, n);
                return n;
            }
            if (codec != AVFrame.MEDIA_CODEC_AUDIO_G711U && codec != AVFrame.MEDIA_CODEC_AUDIO_G711A) {
                return -1;
            }
            int n = Math.min(length, out.length / 2);
            for (int i = 0; i < n; i++) {
                int v = codec == AVFrame.MEDIA_CODEC_AUDIO_G711U ? ulaw(in[i]) : alaw(in[i]);
                out[i * 2] = (byte) v;
                out[i * 2 + 1] = (byte) (v >> 8);
            }
            return n * 2;
        }

        public void UnInit() {
            codec = -1;
        }

        private static int ulaw(byte b) {
            int u = ~b & 0xFF;
            int t = ((u & 0x0F) << 3) + 0x84;
            t <<= (u & 0x70) >> 4;
            return (u & 0x80) != 0 ? 0x84 - t : t - 0x84;
        }

        private static int alaw(byte b) {
            int a = (b & 0xFF) ^ 0x55;
            int t = (a & 0x0F) << 4;
            int seg = (a & 0x70) >> 4;
            if (seg == 0) {
                t += 8;
            } else {
                t = (t + 0x108) << (seg - 1);
            }
            return (a & 0x80) != 0 ? t : -t;
        }
    }

    private static final class Adpcm {
        private static final int[] INDEX = {-1, -1, -1, -1, 2, 4, 6, 8};
        private static final int[] STEP = {7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37,
                41, 45, 50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307,
                337, 371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707,
                1878, 2066, 2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845,
                8630, 9493, 10442, 11487, 12635, 13899, 15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794,
                32767};

        static int encodeSample(AudioEncode st, int sample) {
            int step = STEP[st.index];
            int diff = sample - st.predicted;
            int nibble = 0;
            if (diff < 0) {
                nibble = 8;
                diff = -diff;
            }
            int delta = step >> 3;
            if (diff >= step) {
                nibble |= 4;
                diff -= step;
                delta += step;
            }
            if (diff >= step >> 1) {
                nibble |= 2;
                diff -= step >> 1;
                delta += step >> 1;
            }
            if (diff >= step >> 2) {
                nibble |= 1;
                delta += step >> 2;
            }
            st.predicted += (nibble & 8) != 0 ? -delta : delta;
            st.predicted = Math.max(-32768, Math.min(32767, st.predicted));
            st.index = Math.max(0, Math.min(88, st.index + INDEX[nibble & 7]));
            return nibble;
        }
    }
}

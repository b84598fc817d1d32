/*
 * Replacement for the BitmapFilter library (not served by any registry): changeStyle only. Each
 * style is a plain pixel effect worked out with getPixels/setPixels on a new bitmap; the input
 * bitmap is left as it was.
 */
package cn.Ragnarok;

import android.graphics.Bitmap;

import java.util.Random;

public class BitmapFilter {

	public static Bitmap changeStyle(Bitmap bitmap, int styleNo) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] p = new int[w * h];
		bitmap.getPixels(p, 0, w, 0, 0, w, h);
		int[] out = new int[p.length];
		switch (styleNo) {
		case 2: // Relief: colour emboss against the upper-left neighbour
		case 9: // Engraving: the same in grey
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++) {
					int a = p[y * w + x], b = p[Math.max(y - 1, 0) * w + Math.max(x - 1, 0)];
					int r = clamp(red(a) - red(b) + 128), g = clamp(green(a) - green(b) + 128),
							bl = clamp(blue(a) - blue(b) + 128);
					int l = lum(r, g, bl);
					out[y * w + x] = styleNo == 2 ? rgb(r, g, bl) : rgb(l, l, l);
				}
			break;
		case 3: // Average blur
			out = box(p, w, h, 2, 2);
			break;
		case 4: // Oil painting: the commonest brightness level around each pixel wins
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++) {
					int[] count = new int[8], sr = new int[8], sg = new int[8], sb = new int[8];
					for (int dy = -2; dy <= 2; dy++)
						for (int dx = -2; dx <= 2; dx++) {
							int c = at(p, w, h, x + dx, y + dy);
							int k = lum(red(c), green(c), blue(c)) * 8 / 256;
							count[k]++;
							sr[k] += red(c);
							sg[k] += green(c);
							sb[k] += blue(c);
						}
					int best = 0;
					for (int k = 1; k < 8; k++)
						if (count[k] > count[best])
							best = k;
					out[y * w + x] = rgb(sr[best] / count[best], sg[best] / count[best],
							sb[best] / count[best]);
				}
			break;
		case 5: // Neon: bright edges on black
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++) {
					int c = p[y * w + x], dx = at(p, w, h, x + 1, y), dy = at(p, w, h, x, y + 1);
					out[y * w + x] = rgb(clamp(3 * edge(red(c), red(dx), red(dy))),
							clamp(3 * edge(green(c), green(dx), green(dy))),
							clamp(3 * edge(blue(c), blue(dx), blue(dy))));
				}
			break;
		case 6: // Pixelate: each block takes its mean colour
			int size = Math.max(2, Math.min(w, h) / 16);
			int[] mean = box(p, w, h, size / 2, size / 2);
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++)
					out[y * w + x] = mean[Math.min(y / size * size + size / 2, h - 1) * w
							+ Math.min(x / size * size + size / 2, w - 1)];
			break;
		case 11: // Sharpen
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++) {
					int c = p[y * w + x], n = at(p, w, h, x, y - 1), s = at(p, w, h, x, y + 1),
							e = at(p, w, h, x + 1, y), o = at(p, w, h, x - 1, y);
					out[y * w + x] = rgb(
							clamp(5 * red(c) - red(n) - red(s) - red(e) - red(o)),
							clamp(5 * green(c) - green(n) - green(s) - green(e) - green(o)),
							clamp(5 * blue(c) - blue(n) - blue(s) - blue(e) - blue(o)));
				}
			break;
		case 14: // HDR: local contrast pushed up against a wide blur
			out = blend(p, box(p, w, h, 4, 4), 14);
			break;
		case 15: // Gaussian blur: the 1-2-1 kernel twice
			out = gauss(gauss(p, w, h), w, h);
			break;
		case 16: // Soft glow: the blurred picture screened over the original
			out = blend(p, box(p, w, h, 3, 3), 16);
			break;
		case 17: // Sketch: colour dodge of the grey picture with its blurred negative
			int[] grey = new int[p.length];
			for (int i = 0; i < p.length; i++) {
				int l = 255 - lum(red(p[i]), green(p[i]), blue(p[i]));
				grey[i] = rgb(l, l, l);
			}
			out = blend(p, box(grey, w, h, 3, 3), 17);
			break;
		case 18: // Motion blur: a horizontal streak
			out = box(p, w, h, 5, 0);
			break;
		default: // one pixel at a time
			Random noise = new Random(7);
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++)
					out[y * w + x] = point(styleNo, p[y * w + x], x, y, w, h, noise);
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(out, 0, w, 0, 0, w, h);
		return result;
	}

	private static int point(int style, int c, int x, int y, int w, int h, Random noise) {
		int r = red(c), g = green(c), b = blue(c), l = lum(r, g, b);
		// distance from the centre, 0 there and 1 at the corners
		double d = Math.hypot((x - w / 2.0) / (w / 2.0), (y - h / 2.0) / (h / 2.0)) / Math.sqrt(2);
		switch (style) {
		case 1: // Gray scale
			return rgb(l, l, l);
		case 7: // Old TV: grey scan lines with noise
			int v = clamp((y % 2 == 0 ? l : l * 2 / 3) + noise.nextInt(41) - 20);
			return rgb(v, v, v);
		case 8: // Invert colors
			return rgb(255 - r, 255 - g, 255 - b);
		case 10: // Old photo: sepia
			return rgb(clamp((r * 393 + g * 769 + b * 189) / 1000),
					clamp((r * 349 + g * 686 + b * 168) / 1000),
					clamp((r * 272 + g * 534 + b * 131) / 1000));
		case 12: // Light: a bright spot in the middle
			int add = (int) (160 * Math.max(0, 1 - 2 * d));
			return rgb(clamp(r + add), clamp(g + add), clamp(b + add));
		case 13: // Lomo: more contrast, dark corners
			double k = 1 - 0.8 * d * d;
			return rgb(clamp((int) (((r - 128) * 1.3 + 128) * k)),
					clamp((int) (((g - 128) * 1.3 + 128) * k)),
					clamp((int) (((b - 128) * 1.3 + 128) * k)));
		case 19: // Gotham: cold, faded and hard
			return rgb(clamp((l + r) / 2 * 12 / 10 - 30), clamp((l + g) / 2 * 12 / 10 - 25),
					clamp((l + b) / 2 * 12 / 10 + 20));
		default: // 0, No Filter
			return c;
		}
	}

	/** HDR, soft glow and sketch combine each pixel with its blurred version. */
	private static int[] blend(int[] p, int[] blur, int style) {
		int[] out = new int[p.length];
		for (int i = 0; i < p.length; i++) {
			int[] a = { red(p[i]), green(p[i]), blue(p[i]) };
			int[] b = { red(blur[i]), green(blur[i]), blue(blur[i]) };
			int[] c = new int[3];
			int l = lum(a[0], a[1], a[2]);
			for (int k = 0; k < 3; k++) {
				if (style == 14)
					c[k] = clamp(a[k] + 2 * (a[k] - b[k]));
				else if (style == 16)
					c[k] = 255 - (255 - a[k]) * (255 - b[k]) / 255;
				else
					c[k] = b[k] == 255 ? 255 : clamp(l * 255 / (255 - b[k]));
			}
			out[i] = rgb(c[0], c[1], c[2]);
		}
		return out;
	}

	/** Mean over a (2rx+1) x (2ry+1) window, edges clamped. */
	private static int[] box(int[] p, int w, int h, int rx, int ry) {
		int[] out = new int[p.length];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int r = 0, g = 0, b = 0, n = (2 * rx + 1) * (2 * ry + 1);
				for (int dy = -ry; dy <= ry; dy++)
					for (int dx = -rx; dx <= rx; dx++) {
						int c = at(p, w, h, x + dx, y + dy);
						r += red(c);
						g += green(c);
						b += blue(c);
					}
				out[y * w + x] = rgb(r / n, g / n, b / n);
			}
		return out;
	}

	private static int[] gauss(int[] p, int w, int h) {
		int[] out = new int[p.length];
		int[] weight = { 1, 2, 1 };
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int r = 0, g = 0, b = 0;
				for (int dy = -1; dy <= 1; dy++)
					for (int dx = -1; dx <= 1; dx++) {
						int c = at(p, w, h, x + dx, y + dy), k = weight[dx + 1] * weight[dy + 1];
						r += k * red(c);
						g += k * green(c);
						b += k * blue(c);
					}
				out[y * w + x] = rgb(r / 16, g / 16, b / 16);
			}
		return out;
	}

	private static int edge(int c, int right, int below) {
		return Math.abs(c - right) + Math.abs(c - below);
	}

	private static int at(int[] p, int w, int h, int x, int y) {
		return p[Math.min(Math.max(y, 0), h - 1) * w + Math.min(Math.max(x, 0), w - 1)];
	}

	private static int lum(int r, int g, int b) {
		return (r * 299 + g * 587 + b * 114) / 1000;
	}

	private static int clamp(int v) {
		return v < 0 ? 0 : v > 255 ? 255 : v;
	}

	private static int red(int c) {
		return (c >> 16) & 0xff;
	}

	private static int green(int c) {
		return (c >> 8) & 0xff;
	}

	private static int blue(int c) {
		return c & 0xff;
	}

	private static int rgb(int r, int g, int b) {
		return 0xff000000 | (r << 16) | (g << 8) | b;
	}
}

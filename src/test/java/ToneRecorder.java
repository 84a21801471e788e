/*
 * Gives Java Sound a single mixer that stands for the speaker. The mixer and every line it hands
 * out are dynamic proxies built by device, answering the few calls that matter and giving empty
 * defaults for the rest. Each getLine counts one tone in tones, which ProgramTest compares before
 * and after a buddy signs on.
 */
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * A sound device for the tests: counts the lines that the media runtime opens, one a tone, and
 * takes what is played on them.
 */
public class ToneRecorder extends MixerProvider {

	/**
	 * Static and atomic, as the media runtime's threads count while the tests read.
	 */
	static final AtomicInteger tones = new AtomicInteger();
	/**
	 * An anonymous subclass, since the Mixer.Info constructor is protected.
	 */
	static final Mixer.Info INFO = new Mixer.Info("tones", "tests", "counts tones", "1") {
	};

	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { INFO };
	}

	public Mixer getMixer(Mixer.Info info) {
		return (Mixer) device(Mixer.class);
	}

	/**
	 * One handler serves both the mixer and its lines, switching on the method's name alone.
	 */
	static Object device(Class<?> type) {
		return Proxy.newProxyInstance(ToneRecorder.class.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			switch (method.getName()) {
			case "getMixerInfo":
				return INFO;
			case "isLineSupported":
				// Only SourceDataLine is offered, so playback asks for that line type.
				return ((Line.Info) args[0]).getLineClass() == SourceDataLine.class;
			case "getLine":
				tones.incrementAndGet();
				return device(SourceDataLine.class);
			case "getLineInfo":
				return new Line.Info(SourceDataLine.class);
			// Returns the requested length, as if every byte were played at once.
			case "write":
				return args[2];
			case "equals":
				return proxy == args[0];
			case "hashCode":
				return System.identityHashCode(proxy);
			case "toString":
				return "tones";
			}
			// Other calls get empty values: an empty array, false, zero, or null for objects and
			// void.
			Class<?> result = method.getReturnType();
			if (result.isArray()) {
				return Array.newInstance(result.getComponentType(), 0);
			}
			if (result == boolean.class) {
				return false;
			}
			if (result == int.class) {
				return 0;
			}
			return result == long.class ? (Object) 0L : result == float.class ? (Object) 0f : null;
		});
	}
}

// Stand-in for the sound card: part of the test/run class path only, replacing a real audio
// device. Registered in META-INF/services so that AudioSystem finds FileMixer.
package soundcard;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public class FileMixerProvider extends MixerProvider {

	private static final FileMixer MIXER = new FileMixer();

	@Override
	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { MIXER.getMixerInfo() };
	}

	/** A null info asks for the default mixer, which is ours. */
	@Override
	public Mixer getMixer(Mixer.Info info) {
		if (info == null || info.equals(MIXER.getMixerInfo())) {
			return MIXER;
		}
		throw new IllegalArgumentException("Mixer not supported: " + info);
	}
}

// Stand-in for a sound card's mixer (javax.sound SPI): this machine has no sound card, so Java finds
// no mixer and SMC's volume, mute and mixer views have nothing to work on. It offers one mixer,
// "SMC stand-in mixer", whose ports "Master" and "PCM" carry the controls JMixer reads (volume,
// balance, mute) as plain values. On the classpath of the tests and of the README's run-here command
// only, never in smc4.jar.
package smcmixer;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public class StandInMixerProvider extends MixerProvider {

	private static final StandInMixer MIXER = new StandInMixer();

	@Override
	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { MIXER.getMixerInfo() };
	}

	@Override
	public Mixer getMixer(Mixer.Info info) {
		if (info == null || info.equals(MIXER.getMixerInfo()))
			return MIXER;
		throw new IllegalArgumentException("not the stand-in mixer: " + info);
	}
}

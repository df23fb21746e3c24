// Stand-in for a sound card's mixer (see StandInMixerProvider): a mixer with two ports whose
// controls keep the values they are set to.
package smcmixer;

import javax.sound.sampled.BooleanControl;
import javax.sound.sampled.Control;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.Port;

public class StandInMixer extends StandInLine implements Mixer {

	private final Mixer.Info info = new Mixer.Info("SMC stand-in mixer", "SMC", "a mixer without a sound card", "1.0") { };
	private final StandInPort[] ports = { new StandInPort("Master"), new StandInPort("PCM") };

	StandInMixer() {
		super(new Line.Info(Mixer.class));
	}

	public Mixer.Info getMixerInfo() {
		return info;
	}

	public Line.Info[] getSourceLineInfo() {
		return new Line.Info[0];
	}

	/** output ports are the mixer's target lines */
	public Line.Info[] getTargetLineInfo() {
		Line.Info[] out = new Line.Info[ports.length];
		for (int x = 0; x < ports.length; x++)
			out[x] = ports[x].getLineInfo();
		return out;
	}

	public Line.Info[] getSourceLineInfo(Line.Info i) {
		return new Line.Info[0];
	}

	public Line.Info[] getTargetLineInfo(Line.Info i) {
		return isLineSupported(i) ? getTargetLineInfo() : new Line.Info[0];
	}

	public boolean isLineSupported(Line.Info i) {
		return i.getLineClass().isAssignableFrom(Port.class);
	}

	public Line getLine(Line.Info i) throws LineUnavailableException {
		for (StandInPort p : ports)
			if (i.matches(p.getLineInfo()))
				return p;
		// An unmatched description gives LineUnavailableException here, while the Mixer contract
		// throws IllegalArgumentException for unsupported lines.
		throw new LineUnavailableException("no such port: " + i);
	}

	public int getMaxLines(Line.Info i) {
		return isLineSupported(i) ? ports.length : 0;
	}

	public Line[] getSourceLines() {
		return new Line[0];
	}

	public Line[] getTargetLines() {
		// Returns every port even when closed, whereas Mixer.getTargetLines lists only lines
		// currently open.
		return ports.clone();
	}

	public void synchronize(Line[] lines, boolean maintainSync) {
		throw new IllegalArgumentException("no synchronization");
	}

	public void unsynchronize(Line[] lines) {
	}

	public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
		return false;
	}

	/** a port with volume, balance and mute */
	static class StandInPort extends StandInLine implements Port {
		StandInPort(String name) {
			super(new Port.Info(Port.class, name, false));
			controls = new Control[] {
				new FloatControl(FloatControl.Type.VOLUME, 0f, 1f, 0.01f, -1, 0.75f, "") { },
				new FloatControl(FloatControl.Type.BALANCE, -1f, 1f, 0.01f, -1, 0f, "") { },
				new BooleanControl(BooleanControl.Type.MUTE, false) { } };
		}
	}
}

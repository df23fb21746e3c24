// Stand-in for a sound card's mixer (see StandInMixerProvider): what the mixer and its ports share as
// lines.
package smcmixer;

import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;

class StandInLine implements Line {
	private final Line.Info lineInfo;
	private boolean open;
	Control[] controls = new Control[0];

	StandInLine(Line.Info lineInfo) {
		this.lineInfo = lineInfo;
	}

	public Line.Info getLineInfo() {
		return lineInfo;
	}

	public void open() {
		open = true;
	}

	public void close() {
		open = false;
	}

	public boolean isOpen() {
		return open;
	}

	public Control[] getControls() {
		return controls.clone();
	}

	public boolean isControlSupported(Control.Type type) {
		for (Control c : controls)
			if (c.getType() == type)
				return true;
		return false;
	}

	public Control getControl(Control.Type type) {
		for (Control c : controls)
			if (c.getType() == type)
				return c;
		throw new IllegalArgumentException("unsupported control: " + type);
	}

	/**
	 * Listeners are dropped, so open and close notify nobody, unlike Java Sound lines, which send
	 * LineEvents.
	 */
	public void addLineListener(LineListener listener) {
	}

	public void removeLineListener(LineListener listener) {
	}
}

/*
 * Holds four counts of QC warnings, two for video and two for audio, as primitive longs that start
 * at zero on a new instance. copy() uses the copy constructor, which reads each count through its
 * getter.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.Copyable;

public class QCWarnings implements Copyable {

	private long videoBlack;
	private long videoNoise;
	private long audioSilence;
	private long audioNoise;

	public QCWarnings() {
		// Intentionally empty
	}

	/**
	 * All four fields are primitives, so the copy is fully independent of the source.
	 */
	public QCWarnings(QCWarnings qcWarning) {
		this.audioNoise = qcWarning.getAudioNoise();
		this.audioSilence = qcWarning.getAudioSilence();
		this.videoBlack = qcWarning.getVideoBlack();
		this.videoNoise = qcWarning.getVideoNoise();
	}

	@Override
	public Copyable copy() {
		return new QCWarnings(this);
	}

	public long getVideoBlack() {
		return videoBlack;
	}

	public void setVideoBlack(long videoBlack) {
		this.videoBlack = videoBlack;
	}

	public long getVideoNoise() {
		return videoNoise;
	}

	public void setVideoNoise(long videoNoise) {
		this.videoNoise = videoNoise;
	}

	public long getAudioSilence() {
		return audioSilence;
	}

	public void setAudioSilence(long audioSilence) {
		this.audioSilence = audioSilence;
	}

	public long getAudioNoise() {
		return audioNoise;
	}

	public void setAudioNoise(long audioNoise) {
		this.audioNoise = audioNoise;
	}

}

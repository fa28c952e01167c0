/*
 * Holds the audio, video, wrapper, timing and URL properties of one media file as nullable fields
 * with plain getters and setters and no validation. It can be serialized and duplicated through
 * copy(), which assigns the scalar fields by reference and rebuilds both URL lists. The URL lists
 * are created lazily by their getters, so merely reading them changes the object, and hashCode and
 * equals treat a list that is still null differently from one that has been created.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.Copyable;

import java.io.Serializable;
import java.util.List;

/**
 * A serializable holder for the format attributes of a media file.
 */

public class FileFormatInfo implements Serializable, Copyable {

	/**
	 * Fixed serial version; changing it makes streams written with the old value fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -2316834449034977858L;
	/**
	 * Every scalar field is a boxed type that starts null and is stored exactly as given, so null
	 * passes unchanged through copy, hashCode and equals.
	 */
	private Integer audioBitrate;
	private Integer audioChannels;
	private String audioEncoding;
	private String audioFormat;
	private String audioMime;
	private Integer audioSamplerate;
	private Integer audioSamplewidth;
	private Integer audioTracks;
	private Integer durationFrames;
	private Long fileSize;
	/**
	 * Frame rate multiplied by 100 and kept as an integer, so 25 fps is 2500 and 29.97 fps is
	 * 2997; callers do the scaling.
	 */
	private Integer frameRate100;
	private Integer imageSizeX;
	private Integer imageSizeY;
	/**
	 * Timecodes are kept as raw strings with no parsing or format check.
	 */
	private String tcIn;
	private String tcOut;
	/**
	 * Both URL lists stay null until getMediaUrls or getDataUrls is first called, and those
	 * getters create an empty StringList on demand.
	 */
	private StringList mediaUrls;
	private StringList dataUrls;
	private String videoAspect;
	private Integer videoBitrate;
	private String videoBitrateType;
	private String videoChroma;
	private String videoEncoding;
	private String videoFormat;
	private Integer videoGopsize;
	private String videoMime;
	private String videoStdDesc;
	private String wrapperFormat;
	private String wrapperMime;

	/**
	 * Declared to return Copyable, so callers cast the result to FileFormatInfo. Assigning scalars
	 * by reference suffices because Integer, Long and String are immutable.
	 */
	@Override
    public Copyable copy() {
		FileFormatInfo fi = new FileFormatInfo();
		fi.audioBitrate = this.audioBitrate;
		fi.audioChannels = this.audioChannels;
		fi.audioEncoding = this.audioEncoding;
		fi.audioFormat = this.audioFormat;
		fi.audioMime = this.audioMime;
		fi.audioSamplerate = this.audioSamplerate;
		fi.audioSamplewidth = this.audioSamplewidth;
		fi.audioTracks = this.audioTracks;
		fi.durationFrames = this.durationFrames;
		fi.fileSize = this.fileSize;
		fi.frameRate100 = this.frameRate100;
		fi.imageSizeX = this.imageSizeX;
		fi.imageSizeY = this.imageSizeY;
		fi.tcIn = this.tcIn;
		fi.tcOut = this.tcOut;
		fi.videoAspect = this.videoAspect;
		fi.videoBitrate = this.videoBitrate;
		fi.videoBitrateType = this.videoBitrateType;
		fi.videoChroma = this.videoChroma;
		fi.videoEncoding = this.videoEncoding;
		fi.videoFormat = this.videoFormat;
		fi.videoGopsize = this.videoGopsize;
		fi.videoMime = this.videoMime;
		fi.videoStdDesc = this.videoStdDesc;
		fi.wrapperFormat = this.wrapperFormat;
		fi.wrapperMime = this.wrapperMime;
		// URLs are added one by one to the copy's own lists, so later changes to either object's
		// lists stay separate. Going through the getters creates the lists on both objects, so
		// after copy() neither side has a null list, even if the source had one before.
		for (String urlval : this.getMediaUrls()) {
			fi.getMediaUrls().add(urlval);
		}
		for (String urlval : this.getDataUrls()) {
			fi.getDataUrls().add(urlval);
		}
		return fi;
	}
	
	@Override
	public int hashCode() {
		// Each step computes result = 31 * result + h, with h = 0 for a null field; with the seed
		// 17 and a first field hashing to 5 the running value is 31 * 17 + 5 = 532. Overflow wraps
		// silently, which is fine for hashing. A null URL list adds 0, while a created list adds
		// whatever its own hashCode returns.
		int result = 17;		
		result = 31 * result + (null == audioBitrate ? 0 : audioBitrate.hashCode());
		result = 31 * result + (null == audioChannels ? 0 : audioChannels.hashCode());
		result = 31 * result + (null == audioEncoding ? 0 : audioEncoding.hashCode());
		result = 31 * result + (null == audioFormat ? 0 : audioFormat.hashCode());
		result = 31 * result + (null == audioMime ? 0 : audioMime.hashCode());
		result = 31 * result + (null == audioSamplerate ? 0 : audioSamplerate.hashCode());
		result = 31 * result + (null == audioSamplewidth ? 0 : audioSamplewidth.hashCode());
		result = 31 * result + (null == audioTracks ? 0 : audioTracks.hashCode());
		result = 31 * result + (null == durationFrames ? 0 : durationFrames.hashCode());
		result = 31 * result + (null == fileSize ? 0 : fileSize.hashCode() );
		result = 31 * result + (null == frameRate100 ? 0 : frameRate100.hashCode());
		result = 31 * result + (null == imageSizeX ? 0 : imageSizeX.hashCode());
		result = 31 * result + (null == imageSizeY ? 0 : imageSizeY.hashCode());
		result = 31 * result + (null == tcIn ? 0 : tcIn.hashCode());
		result = 31 * result + (null == tcOut ? 0 : tcOut.hashCode());
		result = 31 * result + (null == mediaUrls ? 0 : mediaUrls.hashCode() );
		result = 31 * result + (null == dataUrls ? 0 : dataUrls.hashCode() );
		result = 31 * result + (null == videoAspect ? 0 : videoAspect.hashCode());
		result = 31 * result + (null == videoBitrate ? 0 : videoBitrate.hashCode());
		result = 31 * result + (null == videoBitrateType ? 0 : videoBitrateType.hashCode());
		result = 31 * result + (null == videoChroma ? 0 : videoChroma.hashCode());
		result = 31 * result + (null == videoEncoding ? 0 : videoEncoding.hashCode());
		result = 31 * result + (null == videoFormat ? 0 : videoFormat.hashCode());
		result = 31 * result + (null == videoGopsize ? 0 : videoGopsize.hashCode());
		result = 31 * result + (null == videoMime ? 0 : videoMime.hashCode());
		result = 31 * result + (null == videoStdDesc ? 0 : videoStdDesc.hashCode());
		result = 31 * result + (null == wrapperFormat ? 0 : wrapperFormat.hashCode());
		result = 31 * result + (null == wrapperMime ? 0 : wrapperMime.hashCode());
		return result;
	}
	

	@Override
	public boolean equals(Object o) {
		// Identity shortcut, then a type check that also returns false for null.
		if (o == this)
			return true;
		if (!(o instanceof FileFormatInfo))
			return false;
		final FileFormatInfo info = (FileFormatInfo) o;
		// A field pair matches when both references are the same, which covers both null, or when
		// this side is non-null and equals the other; a null field matches only null. So if this
		// object's URL list was never created while the other's was created empty, the result is
		// false although neither holds a URL.
		return (
					(audioBitrate == info.audioBitrate || (audioBitrate != null && audioBitrate.equals(info.audioBitrate))) &&
					(audioChannels == info.audioChannels || (audioChannels != null && audioChannels.equals(info.audioChannels))) &&
					(audioEncoding == info.audioEncoding || (audioEncoding != null && audioEncoding.equals(info.audioEncoding))) &&
					(audioFormat == info.audioFormat || (audioFormat != null && audioFormat.equals(info.audioFormat))) &&
					(audioMime == info.audioMime || (audioMime != null && audioMime.equals(info.audioMime))) &&
					(audioSamplerate == info.audioSamplerate || (audioSamplerate != null && audioSamplerate.equals(info.audioSamplerate))) &&
					(audioSamplewidth == info.audioSamplewidth || (audioSamplewidth != null && audioSamplewidth.equals(info.audioSamplewidth))) &&
					(audioTracks == info.audioTracks || (audioTracks != null && audioTracks.equals(info.audioTracks))) &&
					(durationFrames == info.durationFrames || (durationFrames != null && durationFrames.equals(info.durationFrames))) &&
					(fileSize == info.fileSize || (fileSize != null && fileSize.equals(info.fileSize))) &&
					(frameRate100 == info.frameRate100 || (frameRate100 != null && frameRate100.equals(info.frameRate100))) &&
					(imageSizeX == info.imageSizeX || (imageSizeX != null && imageSizeX.equals(info.imageSizeX))) &&
					(imageSizeY == info.imageSizeY || (imageSizeY != null && imageSizeY.equals(info.imageSizeY))) &&
					(tcIn == info.tcIn || (tcIn != null && tcIn.equals(info.tcIn))) &&
					(tcOut == info.tcOut || (tcOut != null && tcOut.equals(info.tcOut))) &&
					(mediaUrls == info.mediaUrls || (mediaUrls != null && mediaUrls.equals(info.mediaUrls))) &&
					(dataUrls == info.dataUrls || (dataUrls != null && dataUrls.equals(info.dataUrls))) &&
					(videoAspect == info.videoAspect || (videoAspect != null && videoAspect.equals(info.videoAspect))) &&
					(videoBitrate == info.videoBitrate || (videoBitrate != null && videoBitrate.equals(info.videoBitrate))) &&
					(videoBitrateType == info.videoBitrateType || (videoBitrateType != null && videoBitrateType.equals(info.videoBitrateType))) &&
					(videoChroma == info.videoChroma || (videoChroma != null && videoChroma.equals(info.videoChroma))) &&
					(videoEncoding == info.videoEncoding || (videoEncoding != null && videoEncoding.equals(info.videoEncoding))) &&
					(videoFormat == info.videoFormat || (videoFormat != null && videoFormat.equals(info.videoFormat))) &&
					(videoGopsize == info.videoGopsize || (videoGopsize != null && videoGopsize.equals(info.videoGopsize))) &&
					(videoMime == info.videoMime || (videoMime != null && videoMime.equals(info.videoMime))) &&
					(videoStdDesc == info.videoStdDesc || (videoStdDesc != null && videoStdDesc.equals(info.videoStdDesc))) &&
					(wrapperFormat == info.wrapperFormat || (wrapperFormat != null && wrapperFormat.equals(info.wrapperFormat))) &&
					(wrapperMime == info.wrapperMime || (wrapperMime != null && wrapperMime.equals(info.wrapperMime)))
				);
	}

	/** The bitRate attributes. */
	public Integer getAudioBitrate() {
		return audioBitrate;
	}

	/** The audio channels attribute of the media. */
	public Integer getAudioChannels() {
		return audioChannels;
	}

	/** Returns the audio encoding format of the media object. */
	public String getAudioEncoding() {
		return audioEncoding;
	}

	/** Returns the audio format of the media object. */
	public String getAudioFormat() {
		return audioFormat;
	}

	/**
	 * The matching setter is named setAudioMimeType.
	 */
	public String getAudioMime() {
		return audioMime;
	}

	/** Returns the audio sample rate of the media object. */
	public Integer getAudioSamplerate() {
		return audioSamplerate;
	}

	/** The audio sample width attribute. */
	public Integer getAudioSamplewidth() {
		return audioSamplewidth;
	}

	/** The audio tracks attribute of the media. */
	public Integer getAudioTracks() {
		return audioTracks;
	}

	/** The duration of the media object in number of frames. */
	public Integer getDurationFrames() {
		return durationFrames;
	}

	/** The file size attributes. */
	public Long getFileSize() {
		return fileSize;
	}

	/** Gets the frame rate scaled up by 100. */
	public Integer getFrameRate100() {
		return frameRate100;
	}

	/** The image size x attribute of the media. */
	public Integer getImageSizeX() {
		return imageSizeX;
	}

	/** The image size y attribute of the media. */
	public Integer getImageSizeY() {
		return imageSizeY;
	}

	/**
	 * The timecode-in of the media as a String. This is the timecode of the first frame of the first segment for
	 * segmented essence.
	 */
	public String getTcIn() {
		return tcIn;
	}

	/**
	 * The timecode-out of the media as a String. This is the timecode of the last frame of the last segment for
	 * segmented essence.
	 */
	public String getTcOut() {
		return tcOut;
	}
	
	/** List of all urls for the media, created empty on first access. */
	public List<String> getMediaUrls() {
		// The first call stores a new empty StringList, so even a read-only caller changes this
		// object's state. The returned reference is the field itself, so adding to it adds URLs to
		// this object.
		if (mediaUrls == null) {
			this.mediaUrls = new StringList();
		}
		return mediaUrls;
	}

	/** List of all data urls, created empty on first access. */
	public List<String> getDataUrls() {
		// Same lazy creation and live return as getMediaUrls, applied to the data URL list.
		if (dataUrls == null) {
			this.dataUrls = new StringList();
		}
		return dataUrls;
	}

	/** The video aspect attributes. */
	public String getVideoAspect() {
		return videoAspect;
	}

	/** The bitrate of the media object. */
	public Integer getVideoBitrate() {
		return videoBitrate;
	}

	/**
	 * A textual description of the nature of the bit-rate, e.g. "variable", "peak".
	 */
	public String getVideoBitrateType() {
		return videoBitrateType;
	}

	/** The video chroma attributes. */
	public String getVideoChroma() {
		return videoChroma;
	}

	/** The video encoding format attributes. */
	public String getVideoEncoding() {
		return videoEncoding;
	}

	/** Returns the video format of the media object. */
	public String getVideoFormat() {
		return videoFormat;
	}

	public Integer getVideoGopsize() {
		return videoGopsize;
	}

	public String getVideoMime() {
		return videoMime;
	}

	/** The standard description of the video part of the media object. */
	public String getVideoStdDesc() {
		return videoStdDesc;
	}

	/**
	 * Returns the wrapper format of the media object. The wrapper is the container for both video, audio and data of
	 * the file.
	 */
	public String getWrapperFormat() {
		return wrapperFormat;
	}

	public String getWrapperMime() {
		return wrapperMime;
	}

	/** The bit rate attribute of the audio part of the media. */
	public void setAudioBitRate(Integer mobAudioBitrate) {
		// The setter is spelled setAudioBitRate while the getter is getAudioBitrate, so JavaBeans
		// introspection sees two separate properties, audioBitRate and audioBitrate.
		this.audioBitrate = mobAudioBitrate;
	}

	/** The audio channels attribute of the media. */
	public void setAudioChannels(Integer mobAudioChannels) {
		this.audioChannels = mobAudioChannels;
	}

	/** Sets the audio encoding format of the media object. */
	public void setAudioEncoding(String fftEncoding) {
		this.audioEncoding = fftEncoding;
	}

	/** Sets the audio format of the media object. */
	public void setAudioFormat(String fftFormat) {
		this.audioFormat = fftFormat;
	}

	/**
	 * With the getter named getAudioMime, JavaBeans introspection reports audioMime as read-only
	 * and audioMimeType as a separate write-only property.
	 */
	public void setAudioMimeType(String fftMime) {
		this.audioMime = fftMime;
	}

	/** Sets the audio sample rate of the media object. */
	public void setAudioSamplerate(Integer mobAudioSamplerate) {
		this.audioSamplerate = mobAudioSamplerate;
	}

	/** The audio sample width attribute. */
	public void setAudioSamplewidth(Integer mobAudioSamplewidth) {
		this.audioSamplewidth = mobAudioSamplewidth;
	}

	/** The audio tracks attribute of the media. */
	public void setAudioTracks(Integer mobAudioTracks) {
		this.audioTracks = mobAudioTracks;
	}

	/** The duration of the media object in number of frames. */
	public void setDurationFrames(Integer mobDurFrames) {
		this.durationFrames = mobDurFrames;
	}
	
	/**
	 * Held as a Long, so sizes beyond Integer.MAX_VALUE fit; null leaves the size unset.
	 */
	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * Expects the rate already multiplied by 100, for example 2500 for 25 fps, and stores it
	 * unchanged.
	 */
	public void setFrameRate100(Integer frameRate) {
		this.frameRate100 = frameRate;
	}

	/** The image size x attribute of the media. */
	public void setImageSizeX(Integer mobImageSizeX) {
		this.imageSizeX = mobImageSizeX;
	}

	/** The image size y attribute of the media. */
	public void setImageSizeY(Integer mobImageSizeY) {
		this.imageSizeY = mobImageSizeY;
	}

	/**
	 * The timecode-in of the media as a String. This is the timecode of the first frame of the first segment for
	 * segmented essence.
	 */
	public void setTcIn(String timecode) {
		this.tcIn = timecode;
	}

	/**
	 * The timecode-out of the media as a String. This is the timecode of the last frame of the last segment for
	 * segmented essence.
	 */
	public void setTcOut(String timecode) {
		this.tcOut = timecode;
	}

	/** The video aspect attributes. */
	public void setVideoAspect(String mobVideoAspect) {
		this.videoAspect = mobVideoAspect;
	}

	/** Bitrate of the media object. */
	public void setVideoBitrate(Integer mobVideoBitrate) {
		this.videoBitrate = mobVideoBitrate;

	}

	/** Description of the nature of the bitrate */
	public void setVideoBitrateType(String mobVideoBitrateType) {
		this.videoBitrateType = mobVideoBitrateType;
	}

	/** The video chroma attributes. */
	public void setVideoChroma(String mobVideoChroma) {
		this.videoChroma = mobVideoChroma;
	}

	/** The video encoding format attributes. */
	public void setVideoEncoding(String fftEncoding) {
		this.videoEncoding = fftEncoding;
	}

	/** Sets the video format of the media object. */
	public void setVideoFormat(String fftFormat) {
		this.videoFormat = fftFormat;
	}

	public void setVideoGopsize(Integer mobVideoGopsize) {
		this.videoGopsize = mobVideoGopsize;
	}

	public void setVideoMime(String fftMime) {
		this.videoMime = fftMime;
	}

	/** The standard of the video part of the media object. */
	public void setVideoStdDesc(String mobVideoStdDesc) {
		this.videoStdDesc = mobVideoStdDesc;
	}

	/**
	 * Sets the wrapper format of the media object. The wrapper is the container for both video, audio and data of
	 * the file.
	 */
	public void setWrapperFormat(String fftFormat) {
		this.wrapperFormat = fftFormat;
	}

	/** Sets the MIME type of the wrapper of the media object. */
	public void setWrapperMime(String fftMime) {
		// Stored unchanged; since this field takes part in hashCode and equals, as do the other
		// setters' fields, changing it on an instance already used as a hash key makes that entry
		// unreachable by lookup.
		this.wrapperMime = fftMime;
	}
}

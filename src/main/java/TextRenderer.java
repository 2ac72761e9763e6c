/*
 * Lays out and draws text given as glyph codes of a bitmap font whose glyphs sit side by side in
 * one strip image. The constructor measures the hard-broken lines and fills per-code strip offsets
 * and kinds. layout, through layoutText and layoutLines, then wraps lines at the marker code by
 * marking that marker -3, records line widths and marker counts, and can stop at a line limit.
 * draw reads those arrays and places each glyph by clipping to one cell and drawing the strip
 * shifted by the glyph's offset, for left-to-right or right-to-left text. layout must run before
 * draw, because draw relies on alignment, boxWidth and nextLineWidth set there.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextRenderer {
   private Image image;
   private Image altImage;
   /**
    * Per code, the x position of its glyph inside the strip image.
    */
   private final short[] offsets;
   /**
    * Per code: 0 is skipped by draw (code -1), a negative value ends a line (-2 hard break, -3
    * wrap chosen by layout), and a positive value is the glyph width; in right-to-left drawing,
    * values above 100 are glyphs k-100 wide that do not advance the pen.
    */
   private final byte[] kinds;
   private final int lineHeight;
   private int lineGap;
   /**
    * lineWidths and markerCounts start with room for 20 lines and grow by 10. markerCounts holds
    * per-line counts of marker codes.
    */
   private short[] lineWidths;
   private short[] markerCounts;
   private final int[] codes;
   private final byte[] charWidths;
   /**
    * Code at which layout may wrap and whose glyphs scrolling mode stretches to justify a line.
    */
   private final int marker;
   private int paletteId;
   private int totalHeight;
   private int maxWidth;
   private int lineCount;
   private int alignment;
   /**
    * Enables justification and makes draw place the first line by boxWidth and the later non-final
    * lines by nextLineWidth.
    */
   private boolean scrolling = false;
   private boolean rtl = false;
   private int boxWidth;
   private int nextLineWidth;
   /**
    * Trailing text drawn beside the last kept line when layout truncates; null otherwise.
    */
   private TextRenderer nextPart;

   public final void setScrolling(boolean scrolling) {
	   this.scrolling = scrolling;
   }
   public final int getAlignment() {
      return this.alignment;
   }

   /**
    * Code -1 gets kind 0, and -2 records the finished line's width and starts a new line; any
    * other code indexes glyphOffsets and charWidths. The widest line becomes maxWidth.
    */
   public TextRenderer(Image image, int[] codes, short[] glyphOffsets, byte[] charWidths, int lineHeight, int marker, int[] diacriticPositions, int lineGap, boolean rtl) {
      this.image = image;
      this.rtl = rtl;
      this.codes = codes;
      this.charWidths = charWidths;
      this.marker = marker;
      this.lineWidths = new short[20];
      this.markerCounts = new short[20];
      this.lineGap = lineGap;
      this.offsets = new short[codes.length];
      this.kinds = new byte[codes.length];
      short lineWidth = 0;
      short widest = 0;
      short line = 0;

      int code;
      for(int index = 0; index < codes.length; ++index) {
         if((code = codes[index]) == -1) {
            ;
         } else if(code == -2) {
            if(lineWidth > widest) {
               widest = lineWidth;
            }

            this.lineWidths[line] = lineWidth;
            lineWidth = 0;
            this.kinds[index] = -2;
            ++line;
            if(line >= this.lineWidths.length) {
               this.lineWidths = grow(this.lineWidths, 10);
            }
         } else {
            this.offsets[index] = glyphOffsets[code];
            // The width stored in kinds is also added to the line, so here widths above 100 count
            // in full, unlike in layoutLines.
            code = this.kinds[index] = charWidths[code];
            lineWidth += code;
         }
      }

      this.lineWidths[line] = lineWidth;
      if(lineWidth > widest) {
         widest = lineWidth;
      }

      this.lineCount = line + 1;
      // Gaps sit only between lines: 3 lines of height 16 with gap 2 give 3*18-2 = 52.
      this.totalHeight = this.lineCount * (lineHeight + this.lineGap) - this.lineGap;
      this.maxWidth = widest;
      this.lineHeight = lineHeight;
   }

   public TextRenderer(Image base, int paletteId, int[] codes, short[] offsets, byte[] charWidths, int lineHeight, int marker, int[] diacriticPositions, int lineGap, boolean rtl) {
      // Delegates with no secondary palette and a line gap of 1, whatever lineGap was passed.
      this(base, paletteId, -1, codes, offsets, charWidths, lineHeight, marker, diacriticPositions, 1, rtl);
      if(paletteId != -1) {
         this.image = this.recolor(base, -16777216, paletteId);
      }

      this.paletteId = paletteId;
   }

   public TextRenderer(Image base, int primaryPaletteId, int secondaryPaletteId, int[] codes, short[] offsets, byte[] charWidths, int lineHeight, int marker, int[] diacriticPositions, int lineGap, boolean rtl) {
      this(base, codes, offsets, charWidths, lineHeight, marker, diacriticPositions, lineGap, rtl);
      // Palette id -1 keeps the strip as given; otherwise black pixels are recoloured, and a
      // second copy is made for altImage when a secondary id is given.
      if(primaryPaletteId != -1) {
         this.image = this.recolor(base, -16777216, primaryPaletteId);
         if(secondaryPaletteId != -1) {
            this.altImage = this.recolor(base, -16777216, secondaryPaletteId);
         }
      }

      this.paletteId = primaryPaletteId;
   }

   /**
    * Replaces the RGB of every pixel whose RGB equals keyColor's with newColor's RGB, keeping each
    * pixel's own alpha: with key black and new 0xFF0000, pixel 0x80000000 becomes 0x80FF0000.
    * Reassigning keyColor inside the loop keeps the same RGB, so later matches are unaffected.
    */
   private Image recolor(Image source, int keyColor, int newColor) {
      int height = source.getHeight();
      int width = source.getWidth();
      int[] pixels = new int[height * width];
      source.getRGB(pixels, 0, width, 0, 0, width, height);

      for(int i = 0; i < pixels.length; ++i) {
         if((16777215 & pixels[i]) == (16777215 & keyColor)) {
            keyColor = pixels[i];
            int rgb = newColor & 16777215;
            pixels[i] = -16777216 & keyColor | 16777215 & rgb;
         }
      }

      return Image.createRGBImage(pixels, width, height, true);
   }

   public final void draw(int x, int y, Graphics g) {
      // The original clip is saved so that each glyph's narrow clip can be undone.
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();
      int xStart = x;
      boolean alignRight = this.alignment == Graphics.RIGHT;
      boolean alignCenter = this.alignment == Graphics.HCENTER;
      boolean alignLeft = this.alignment == Graphics.LEFT;
      byte k;
      // x starts at the first line's left edge for left-to-right text or its right edge for
      // right-to-left text. In multi-line scrolling mode it is placed by the box width, otherwise
      // by the first line's own width; e.g. centring a 60 px line at 120 starts at 90
      // left-to-right or 150 right-to-left.
      if (scrolling && lineCount != 1) {

		if (alignCenter) {
			if (!rtl) {
				x = xStart - this.boxWidth / 2;
			} else {
				x = xStart + this.boxWidth / 2;
			}
		} else if (alignRight) {
			if (!rtl) {
				x = xStart - this.boxWidth;
			}
		} else if (alignLeft) {
			if (rtl) {
				x = xStart + this.boxWidth;
			} else if (!rtl) {
			}
		}
      } else {
    	  if (alignCenter) {
   			if (!rtl) {
   				x = xStart - this.lineWidths[0] / 2;
   			} else {
   				x = xStart + this.lineWidths[0] / 2;
   			}
   		} else if (alignRight) {
   			if (!rtl) {
   				x = xStart - this.lineWidths[0];
   			}
   		} else if (alignLeft) {
   			if (rtl) {
   				x = xStart + this.lineWidths[0];
   			} else if (!rtl) {
   			}
   		}
      }
      int currentLine = 0;

      for(int j = 0; j < this.offsets.length; ++j) {
    	  // Kind 0 (code -1) draws nothing and does not move x.
    	  if ((k = this.kinds[j]) == 0) {
         } else{
         	 if (k < 0) {
         		currentLine += 1;
         		// Reaching lineCount means layout truncated here: nextPart is drawn beside this
         		// line with their bottoms aligned, and drawing stops.
         		if(currentLine == lineCount){
         			if(nextPart != null){
         				if(rtl){
         					nextPart.draw(x - nextPart.getWidth() - 2, y + this.lineHeight - nextPart.lineHeight, g);
         				}else{
         					nextPart.draw(x + nextPart.getWidth(), y + this.lineHeight - nextPart.lineHeight, g);
         				}
         			}
         			return;
         		}
                 // In scrolling mode, every line but the last is justified to nextLineWidth, the
                 // width layout used for lines after the first.
                 if(scrolling && currentLine != lineCount - 1){
                	 if (alignCenter) {
                		if (!rtl) {
                			x = xStart - nextLineWidth / 2;
                		} else {
                			x = xStart + nextLineWidth / 2;
                		}
                	 } else if (alignRight) {
                		if (!rtl) {
                			x = xStart - nextLineWidth;
                		} else {
                			x = xStart;
                		}
                	 } else if (alignLeft) {
                		if (rtl) {
                			x = xStart + nextLineWidth;
                		} else {
                			x = xStart;
                		}
                	 }
                 }else{
                	 // The last line, and every line outside scrolling mode, is placed by its own
                	 // measured width.
                	 if (alignCenter) {
             			if (!rtl) {
             				x = xStart - lineWidths[currentLine] / 2;
             			} else {
             				x = xStart + lineWidths[currentLine] / 2;
             			}
             		} else if (alignRight) {
             			if (!rtl) {
             				x = xStart - lineWidths[currentLine];
             			}else{
             				
            				x = xStart;
             			}
             		} else if (alignLeft) {
             			if (rtl) {
             				x = xStart + lineWidths[currentLine];
             			} else if (!rtl) {
             				x = xStart;
             			}
             		}
                 }
                 y += this.lineHeight + this.lineGap;
         	 } else{
             	 if(scrolling && currentLine != lineCount - 1){
            		 	if(codes[j] == marker){
            		 		// spread the line's spare width over its spaces
            		 		int numSpaces;
                            // markerCounts keeps running totals between hard breaks, so the
                            // markers inside this line are this line's total minus the previous
                            // line's, less the marker that ended the line, clamped at zero.
                            if((numSpaces = currentLine > 0?markerCounts[currentLine] - markerCounts[currentLine - 1] - 1:markerCounts[currentLine] - 1) < 0) {
                                numSpaces = 0;
                            }
                            // Each marker advances by stretch instead of its own width, since
                            // textWidth excludes the markers. With nextLineWidth 100, text 80 and
                            // 4 markers, each marker advances 5.
                            int textWidth = this.lineWidths[currentLine] - numSpaces * this.charWidths[this.marker];
                            int stretch = BitMath.toInt(BitMath.divide(BitMath.toFixed(nextLineWidth - textWidth), BitMath.toFixed(numSpaces)));
             				if(rtl){
             					x = x - stretch; 
             				}else{
             					x = x + stretch;
             				}
                        }else{
                        	 if(!rtl){
                					// Left-to-right: clip to a k-wide cell at x and draw the strip
                					// shifted left by the glyph's offset so only that glyph shows,
                					// then advance x and restore the clip.
                					g.clipRect(x, y, k, this.lineHeight);
                					int dx = x - (this.offsets[j]);
                					g.drawImage(this.image, dx, y, Graphics.TOP | Graphics.LEFT);
                					x = x + k;
                					g.setClip(clipX, clipY, clipWidth, clipHeight);
                				}
                				else{
                					// Right-to-left overlay: clip k-100 wide at x, draw from
                					// altImage if one exists, and leave x unmoved so the next
                					// glyph shares the spot.
                					if(k > 100){
                						g.clipRect(x, y, k - 100, this.lineHeight);
                						int dx = x - (this.offsets[j]) - 2;
                						if(altImage != null){
                							g.drawImage(this.altImage, dx, y, Graphics.TOP | Graphics.LEFT);
                						}else{
                							g.drawImage(this.image, dx, y, Graphics.TOP | Graphics.LEFT);
                						}
                						g.setClip(clipX, clipY, clipWidth, clipHeight);
                					}else{
                						// Right-to-left: the glyph fills the k pixels left of x,
                						// then x moves left by k.
                						g.clipRect(x - k, y, k, this.lineHeight);
                						int dx = x - (this.offsets[j]) - k;
                						g.drawImage(this.image, dx, y, Graphics.TOP | Graphics.LEFT);
                						x = x - k;
                						g.setClip(clipX, clipY, clipWidth, clipHeight);
                					}
                				}
                        }
            	 }else{
            		// Same glyph drawing as above, for lines that are not stretched.
            		if(!rtl){
            					g.clipRect(x, y, k, this.lineHeight);
            					int dx = x - (this.offsets[j]);
            					g.drawImage(this.image, dx, y, Graphics.TOP | Graphics.LEFT);
            					x = x + k;
            					g.setClip(clipX, clipY, clipWidth, clipHeight);
            				}
            				else{
            					if(k > 100){
            						g.clipRect(x, y, k - 100, this.lineHeight);
            						int dx = x - (this.offsets[j]) - 2;
            						if(altImage != null){
            							g.drawImage(this.altImage, dx, y, Graphics.TOP | Graphics.LEFT);
            						}else{
            							g.drawImage(this.image, dx, y, Graphics.TOP | Graphics.LEFT);
            						}
            						g.setClip(clipX, clipY, clipWidth, clipHeight);
            					}else{
            						g.clipRect(x - k, y, k, this.lineHeight);
            						int dx = x - (this.offsets[j]) - k;
            						g.drawImage(this.image, dx, y, Graphics.TOP | Graphics.LEFT);
            						x = x - k;
            						g.setClip(clipX, clipY, clipWidth, clipHeight);
            					}
            				}
            	}
            	}
         }
      }

   }

   /**
    * Box width or next-line width in scrolling mode, otherwise the widest line. draw uses it to
    * place nextPart sideways.
    */
   public final int getWidth() {
	   if(this.scrolling){
		   if(this.lineCount == 1){
			   return boxWidth;
		   }else{
			   return nextLineWidth;
		   }
	   }
       return this.maxWidth;
   }

   public final int getTotalHeight() {
      return this.totalHeight;
   }

   public final void layout(int maxLineWidth, int nextLineWidth, int lineGap, int alignmentFlags) {
      // Wraps with no line limit and no trailing text.
      this.layoutText(maxLineWidth, nextLineWidth, lineGap, alignmentFlags, -1, null, null);
   }

   public final void layoutText(int maxLineWidth, int nextLineWidth, int lineGap, int alignmentFlags, int lineLimit, String alternativeText, BitmapFont textFont) {
      // For these alignment and direction pairs the alternative text is dropped, and any other
      // pair forwards it; textFont is not passed on in either case.
      if(this.rtl == true && alignmentFlags == Graphics.LEFT 
    		  || this.rtl == true && alignmentFlags == Graphics.HCENTER 
    		  || this.rtl == false && alignmentFlags == Graphics.HCENTER 
    		  || this.rtl == false && alignmentFlags == Graphics.RIGHT){
      this.layoutLines(maxLineWidth, nextLineWidth, lineGap, alignmentFlags, lineLimit, null, null);
      }else{
    	  this.layoutLines(maxLineWidth, nextLineWidth, lineGap, alignmentFlags, lineLimit, alternativeText, null);
      }
   }

   /**
    * Recomputes the lines over the whole code array on every call, restoring earlier wraps first,
    * so it can be called again with new widths.
    */
   private void layoutLines(int maxLineWidth, int nextLineWidth, int lineGap, int alignmentFlags, int lineLimit, String alternativeText, BitmapFont textFont) {
      short markerCount = 0;
      this.boxWidth = maxLineWidth;
      this.nextLineWidth = nextLineWidth;
      this.lineGap = lineGap;
      this.alignment = alignmentFlags;
      int line = 0;
      short lineWidth = 0;
      short widest = 0;
      int lastMarker = -1;
      short widthBeforeMarker = 0;
      int lineStart = 0;
      boolean truncated = false;
      lineLimit--;

      int index;
      for(index = 0; index < this.kinds.length; ++index) {
         byte width;
         if((width = this.kinds[index]) == -3) {
            // undo a break placed by an earlier layout
            width = this.charWidths[this.codes[index]];
            this.kinds[index] = width;
            this.markerCounts[index] = markerCount;
            markerCount = 0;
         } else if(width == -2) {
            this.markerCounts[line] = markerCount;
            markerCount = 0;
            this.lineWidths[line] = lineWidth;
            if(lineWidth >= widest) {
               widest = lineWidth;
            }

            if(line == lineLimit) {
               truncated = true;
               break;
            }

            lineStart = index + 1;
            ++line;
            if(line >= this.lineWidths.length) {
               this.lineWidths = grow(this.lineWidths, 10);
               this.markerCounts = grow(this.markerCounts, 10);
            }

            lineWidth = 0;
            continue;
         }

         // Each marker is a possible wrap point; the width before it becomes the line width if the
         // wrap happens there.
         if(this.codes[index] == this.marker) {
            ++markerCount;
            lastMarker = index;
            widthBeforeMarker = lineWidth;
         }

         // Widths above 100 take no horizontal room, since right-to-left drawing does not advance
         // for them.
         if(width <= 100) {
            lineWidth += width;
         }

         // Wrap at the last marker once the line reaches the width. With maxLineWidth 100, a
         // marker width of 4 and the last marker at width 70, a line reaching 102 ends at 70 and
         // the next starts at 102-74 = 28. A marker at the line start cannot wrap, so an overlong
         // word runs past the width.
         if(lineWidth >= maxLineWidth && lastMarker > lineStart) {
            this.kinds[lastMarker] = -3;
            lineStart = lastMarker + 1;
            this.lineWidths[line] = widthBeforeMarker;
            this.markerCounts[line] = markerCount;
            if(widthBeforeMarker > widest) {
               widest = widthBeforeMarker;
            }

            if(line == lineLimit) {
               truncated = true;
               break;
            }

            lineWidth -= widthBeforeMarker + this.charWidths[this.marker];
            ++line;
            if(line >= this.lineWidths.length) {
               this.lineWidths = grow(this.lineWidths, 10);
               this.markerCounts = grow(this.markerCounts, 10);
            }
         }

         // every line after the first wraps at the second width
         maxLineWidth = nextLineWidth;
      }

      if(truncated) {
         // Truncated text gains a trailing part only when both alternativeText and textFont are
         // given.
         if(alternativeText != null && textFont != null) {
            TextRenderer part = textFont.createText(alternativeText, this.paletteId, 0);
            part.layout(maxLineWidth, nextLineWidth, lineGap, this.rtl?Graphics.LEFT:Graphics.RIGHT);
            int total = this.lineWidths[line] + part.getWidth();

            // Walks back from the stop point, turning glyphs into -3 and subtracting their widths
            // until the line plus the trailing part fit.
            for(; total > maxLineWidth && index > 0; --index) {
               total -= this.kinds[index];
               this.kinds[index] = -3;
            }

            this.nextPart = part;
            if(total > widest) {
               widest = (short)total;
            }
         }
      } else {
         // Untruncated: store the final line, which no break closed.
         this.nextPart = null;
         this.lineWidths[line] = lineWidth;
         this.markerCounts[line] = markerCount;
         if(lineWidth > widest) {
            widest = lineWidth;
         }
      }

      this.lineCount = line + 1;
      this.maxWidth = widest;
      this.totalHeight = this.lineCount * (this.lineHeight + this.lineGap) - this.lineGap;
   }

   public final int getLineSpacing() {
      return this.lineHeight;
   }

   /**
    * Returns a copy longer by extra, so callers must store the result.
    */
   private static short[] grow(short[] source, int extra) {
      short[] result;
      System.arraycopy(source, 0, result = new short[source.length + extra], 0, source.length);
      return result;
   }
}

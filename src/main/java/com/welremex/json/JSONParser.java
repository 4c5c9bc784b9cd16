/*
 * Turns a JSON document into a vector of PanelData, each holding a vector of GraphData. It reads
 * the top-level "panels" array, and from each non-null panel object it takes position, size, axis
 * flag, touch count and a nested "graphs" array. Each field is read in its own try block, so a bad
 * value is printed and leaves that field at its default while the other fields still load. An
 * error outside those blocks stops parsing, but the panels collected up to that point are still
 * returned.
 */
package com.welremex.json;

import android.graphics.Color;
import android.util.Log;

import com.welremex.log.Logger;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONParser {
	/**
	 * Never returns null: null or empty input, or JSON without a "panels" key, gives an empty
	 * vector.
	 */
	static public Vector<PanelData> parseGraphsJSON(String txtData) {
		// Used only by the timing message in the debug log at the end.
		double startTime = System.currentTimeMillis();
		
		if (Logger.isDebug)
			Log.w("Arvid: ", "parseGraphsJSON() ---> Called");
		Vector<PanelData> panelsVector = new Vector<PanelData>();
		try {
			if (txtData != null && txtData.length() > 0) {

				JSONObject obj = new JSONObject(txtData);
				if (obj.has("panels")) {
					JSONArray panelArray = obj.getJSONArray("panels");
					if (Logger.isDebug)
						Log.w("Arvid: ", "Panel Array---> " + panelArray.length());
					for (int i = 0; i < panelArray.length(); i++) {
						// Null entries are skipped and produce no PanelData.
						if (!panelArray.isNull(i)) {
							PanelData pData = new PanelData();
							// An entry that is not an object throws here and is caught only by the
							// outer handler, which ends parsing of all remaining panels.
							JSONObject jsonPanelObj = panelArray.getJSONObject(i);
							if (jsonPanelObj.has("loc_x")) {
								try {
									// Numbers are read as double and narrowed to float; when the
									// key is absent the field keeps its 0 default.
									pData._locX = (float) jsonPanelObj.getDouble("loc_x");
									if (Logger.isDebug)
										Log.w("Arvid: ", "Panel Loc X---> " + pData._locX);
								} catch (Exception e2) {
									e2.printStackTrace();
								}
							}
							if (jsonPanelObj.has("loc_y")) {
								try {
									pData._locY = (float) jsonPanelObj.getDouble("loc_y");
									if (Logger.isDebug)
										Log.w("Arvid: ", "Panel Loc Y---> " + pData._locY);
								} catch (Exception e2) {
									e2.printStackTrace();
								}
							}
							if (jsonPanelObj.has("width")) {
								try {
									pData._width = (float) jsonPanelObj.getDouble("width");
									if (Logger.isDebug)
										Log.w("Arvid: ", "Panel Width---> " + pData._width);
								} catch (Exception e2) {
									e2.printStackTrace();
								}
							}
							if (jsonPanelObj.has("height")) {
								try {
									pData._height = (float) jsonPanelObj.getDouble("height");
									if (Logger.isDebug)
										Log.w("Arvid: ", "Panel Height---> " + pData._height);
								} catch (Exception e2) {
									e2.printStackTrace();
								}
							}
							if (jsonPanelObj.has("show_axis")) {
								try {
									if (Logger.isDebug)
										Log.w("Arvid: ", "Show Axis---> " + jsonPanelObj.getString("show_axis"));
									// Only 0 and 2 change the flag; any other integer, such as 1,
									// leaves _showAxis at its default of true.
									int aux = jsonPanelObj.getInt("show_axis");
									if (aux == 0) {
										pData._showAxis = false;
									} else if (aux == 2) {
										pData._showAxis = true;
									}
								} catch (Exception e2) {
									e2.printStackTrace();
								}
							}
							if (jsonPanelObj.has("touch_count")) {
								try {
									if (Logger.isDebug)
										Log.w("Arvid: ", "Touch Count---> " + jsonPanelObj.getString("touch_count"));
									// When the key is absent _touchCount keeps its default of 1.
									pData._touchCount = jsonPanelObj.getInt("touch_count");
								} catch (Exception e2) {
									e2.printStackTrace();
								}
							}
							if (jsonPanelObj.has("graphs")) {
								try {
									// A failure anywhere in this array drops the remaining graphs
									// of this panel, but the panel is still added below with the
									// graphs read so far.
									JSONArray graphsArray = jsonPanelObj.getJSONArray("graphs");
									if (Logger.isDebug)
										Log.w("Arvid: ", "Graphs Array---> " + graphsArray.length());
									for (int j = 0; j < graphsArray.length(); j++) {
										if (!graphsArray.isNull(j)) {
											GraphData auxGraphData = new GraphData();
											// A non-object entry throws here and reaches the catch
											// around the whole graphs loop.
											JSONObject jsonGraphsObj = graphsArray.getJSONObject(j);
											if (jsonGraphsObj.has("vector")) {
												try {
													if (Logger.isDebug)
														Log.w("Arvid: ", "Vector---> " + jsonGraphsObj.getString("vector"));
													// Kept as raw text and not parsed any further here.
													auxGraphData._txtData = jsonGraphsObj.getString("vector");
												} catch (Exception e2) {
													e2.printStackTrace();
												}
											}
											if (jsonGraphsObj.has("hi")) {
												try {
													if (Logger.isDebug)
														Log.w("Arvid: ", "Hi---> " + jsonGraphsObj.getString("hi"));
													auxGraphData._hi = (float) jsonGraphsObj.getDouble("hi");
												} catch (Exception e2) {
													e2.printStackTrace();
												}
											}
											if (jsonGraphsObj.has("low")) {
												try {
													if (Logger.isDebug)
														Log.w("Arvid: ", "Low---> " + jsonGraphsObj.getString("low"));
													auxGraphData._low = (float) jsonGraphsObj.getDouble("low");
												} catch (Exception e2) {
													e2.printStackTrace();
												}
											}
											if (jsonGraphsObj.has("color_line")) {
												try {
													// Expects four space-separated integers in alpha,
													// red, green, blue order: "255 0 128 255" gives
													// Color.argb(255, 0, 128, 255). Fewer than four
													// parts throws, leaving _lineColor at 0.
													String[] arrayARGB = jsonGraphsObj.getString("color_line").split(" ");
													if (Logger.isDebug)
														Log.w("Arvid: ", "ARGB Line---> " + arrayARGB[0] + " " + arrayARGB[1] + " "
																+ arrayARGB[2] + " " + arrayARGB[3]);
													auxGraphData._lineColor = Color.argb(Integer.parseInt(arrayARGB[0]),
															Integer.parseInt(arrayARGB[1]),
															Integer.parseInt(arrayARGB[2]),
															Integer.parseInt(arrayARGB[3]));
													if (Logger.isDebug)
														Log.w("Arvid: ", "ARGB Line Ints ---> " + auxGraphData._lineColor);
												} catch (Exception e2) {
													e2.printStackTrace();
												}
											}
											if (jsonGraphsObj.has("color_fill")) {
												try {
													// Expects five integers, two alphas followed by red,
													// green and blue: "200 80 10 20 30" gives _glowColor
													// argb(200,10,20,30) and _glowColorLight
													// argb(80,10,20,30), so both share the same RGB.
													String[] arrayAhAlRGB = jsonGraphsObj.getString("color_fill").split(" ");
													if (Logger.isDebug)
														Log.w("Arvid: ", "AhAlRGB Fill---> " + arrayAhAlRGB[0] + " " + arrayAhAlRGB[1] + " "
																+ arrayAhAlRGB[2] + " " + arrayAhAlRGB[3] + " " + arrayAhAlRGB[4]);
													auxGraphData._glowColor = Color.argb(Integer.parseInt(arrayAhAlRGB[0]),
															Integer.parseInt(arrayAhAlRGB[2]),
															Integer.parseInt(arrayAhAlRGB[3]),
															Integer.parseInt(arrayAhAlRGB[4]));
													auxGraphData._glowColorLight = Color.argb(Integer.parseInt(arrayAhAlRGB[1]),
															Integer.parseInt(arrayAhAlRGB[2]),
															Integer.parseInt(arrayAhAlRGB[3]),
															Integer.parseInt(arrayAhAlRGB[4]));
													if (Logger.isDebug)
														Log.w("Arvid: ", "AhAlRGB Fill Ints ---> " + auxGraphData._glowColor);
												} catch (Exception e2) {
													e2.printStackTrace();
												}
											}
											// The graph is added even when some of its fields
											// failed, with defaults kept for those fields.
											pData._graphsVector.add(auxGraphData);
										}
									}
								} catch (Exception e2) {
									e2.printStackTrace();
								}

							}
							// The panel is added even when some of its fields failed to parse.
							panelsVector.add(pData);
						}
					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (Logger.isDebug)
			Log.w("Arvid: ", "parseGraphsJSON() ---> Finished ---> Panel Vector size --> " + panelsVector.size());
		
		if (Logger.isDebug)
			Log.w("Arvid: ", "parseGraphsJSON() ---> Finish Time ---> Parsed in --> " + (System.currentTimeMillis() - startTime) + " ms");
		return panelsVector;
	}
}

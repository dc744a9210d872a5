/*
 * A secondary map with no geometry of its own: it paints the master's drawing buffer scaled to its
 * size, then draws the master's last layer with this instance's own colors and selection, so
 * clones share shapes but not symbols. Layer accessors read the master's arrays, and drags and
 * clicks go to the master.
 */
package edu.raltetro.geovista.datamining.vis.spatial.interaction;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseEvent;

public class MapletCloned extends Maplet
{

  private MapletMaster mastermap;

  public MapletCloned(MapletMaster master)
  {
    this.setBackground(Color.white);
    mastermap = master;

  }

  public void paintComponent(Graphics g)
  {

	Graphics2D g2d = (Graphics2D) g;  //typecast to 2d
	g2d.drawImage(mastermap.drawingBuff, 0, 0, this.getWidth(), this.getHeight(),
				  this);
	this.drawTopLayer(
		mastermap.mapLayers[mastermap.numOfLayers -
								  1],
				  mastermap.mapLayerTypes[mastermap.numOfLayers -
											   1], g2d, null, null);
  }


  public void mouseDragged(MouseEvent e)
  {
	mastermap.mouseDragged(e);
  }


  public void mouseClicked(MouseEvent e)
  {
	mastermap.mouseClicked(e);
  }


  public int findTopVisibleLayer()
  {
	// Scans from the highest layer down, so the last visible layer counts as the top one; -1 when
	// none is visible.
	for (int i = mastermap.numOfLayers - 1; i >= 0; i--)
	{
	  if (mastermap.visible[i]) return i;
	}
	return -1;
  }

  public Shape[] getLayerShapes(int layerid)
  {
	return mastermap.mapLayers[layerid];
  }

  public int getLayerType(int layerid)
  {
	return mastermap.mapLayerTypes[layerid];
  }

  public String[] getLayerAttributesStr(int layerid)
  {
	return mastermap.mapAttStrNames[layerid];
  }


  public String[] getLayerAttributesNum(int layerid)
  {
	return mastermap.mapAttNumNames[layerid];
  }


  public String[][] getLayerAttValuesStr(int layerid)
  {
	return mastermap.mapAttStrData[layerid];
  }


  public double[][] getLayerAttValuesNum(int layerid)
  {
	return mastermap.mapAttNumData[layerid];
  }

}

-- Seed of the server stand-in's in-memory database: metadata, query templates and definitions,
-- and a few business and link objects.
CREATE TABLE plt_qt(qtname VARCHAR(255) PRIMARY KEY, btmname VARCHAR(255), creator VARCHAR(255),
  createtime VARCHAR(64), qttext VARCHAR(1000000), qtuitext VARCHAR(1000000), levelflag INT);
CREATE TABLE plt_qtd(name VARCHAR(255) PRIMARY KEY, btmname VARCHAR(255), linktypename VARCHAR(255),
  creator VARCHAR(255), createtime VARCHAR(64), abnames VARCHAR(4000));
CREATE TABLE plt_btm(name VARCHAR(255) PRIMARY KEY, oid VARCHAR(64), label VARCHAR(255),
  description VARCHAR(255), fname VARCHAR(255), attributes VARCHAR(4000));
CREATE TABLE plt_attrib(name VARCHAR(255) PRIMARY KEY, label VARCHAR(255), vtdatatype VARCHAR(64), other VARCHAR(255));
CREATE TABLE plt_linktype(name VARCHAR(255) PRIMARY KEY, oid VARCHAR(64), tag VARCHAR(255),
  description VARCHAR(255), attributes VARCHAR(4000), btmfrom VARCHAR(4000), btmto VARCHAR(4000));

INSERT INTO plt_btm VALUES
 ('part', 'B0000001', '零部件', 'part', '', 'id,name,nameoid,ownproduct,quantity,releasedate'),
 ('product', 'B0000002', '产品', 'product, a kind of part', 'part', 'id,name,code'),
 ('Document', 'B0000003', '文档', 'document', '', 'id,name,code,docversion'),
 ('codeclassify', 'B0000004', '代码分类', 'code class', '', 'id,name,viewparentclsfoid');
INSERT INTO plt_attrib VALUES
 ('id', '编号', 'VTString', ''), ('name', '名称', 'VTString', ''), ('code', '代码', 'VTString', ''),
 ('nameoid', '名称对象', 'VTString', ''), ('ownproduct', '所属产品', 'VTString', '0;product'),
 ('quantity', '数量', 'VTInteger', ''), ('releasedate', '发布日期', 'VTDate', ''),
 ('docversion', '文档版本', 'VTString', ''), ('viewparentclsfoid', '父分类', 'VTString', ''),
 ('ownedmanuproduct', '所属制造产品', 'VTString', '0;product'), ('relationtype', '关系类型', 'VTString', '');
INSERT INTO plt_linktype VALUES
 ('EBOM', 'L0000001', 'EBOM', 'engineering BOM', 'quantity', 'part,product', 'part'),
 ('MBOM', 'L0000002', 'MBOM', 'manufacturing BOM', 'quantity,ownedmanuproduct', 'part', 'part'),
 ('DocumentRelation', 'L0000003', 'DocRel', 'document relation', 'relationtype', 'Document', 'Document');

CREATE TABLE platformbtm_part(oid VARCHAR(64) PRIMARY KEY, id VARCHAR(255), name VARCHAR(255),
  nameoid VARCHAR(64), ownproduct VARCHAR(64), quantity INT, releasedate DATE);
CREATE TABLE platformbtm_product(oid VARCHAR(64) PRIMARY KEY, id VARCHAR(255), name VARCHAR(255), code VARCHAR(255));
CREATE TABLE platformbtm_Document(oid VARCHAR(64) PRIMARY KEY, id VARCHAR(255), name VARCHAR(255),
  code VARCHAR(255), docversion VARCHAR(64));
CREATE TABLE platformbtm_codeclassify(oid VARCHAR(64) PRIMARY KEY, id VARCHAR(255), name VARCHAR(255),
  viewparentclsfoid VARCHAR(64));
INSERT INTO platformbtm_product VALUES
 ('5F460EF5-7EBE-0A9D-C32D-451C6D343AF1', 'PR-001', 'car', 'test'),
 ('5F460EF5-7EBE-0A9D-C32D-451C6D343AF2', 'PR-002', 'bike', 'prod');
INSERT INTO platformbtm_part VALUES
 ('E120EECE-733D-F0CE-0465-9DB3BBC7086B', 'P-001', 'frame', '6AF73192-2B0C-FFF5-2B76-9819C44E566F',
  '5F460EF5-7EBE-0A9D-C32D-451C6D343AF1', 1, DATE '2024-03-01'),
 ('E120EECE-733D-F0CE-0465-9DB3BBC7086C', 'P-002', 'wheel', '', '5F460EF5-7EBE-0A9D-C32D-451C6D343AF1', 4, DATE '2024-05-10'),
 ('E120EECE-733D-F0CE-0465-9DB3BBC7086D', 'P-003', 'spoke', '', '5F460EF5-7EBE-0A9D-C32D-451C6D343AF2', 32, DATE '2025-01-20'),
 ('E120EECE-733D-F0CE-0465-9DB3BBC7086E', 'P-004', 'bolt', '', '', 100, DATE '2025-06-30');
INSERT INTO platformbtm_Document VALUES
 ('D0000001', 'DOC-001', 'frame drawing', 'DRW', 'A'), ('D0000002', 'DOC-002', 'wheel spec', 'SPC', 'B');
INSERT INTO platformbtm_codeclassify VALUES
 ('C0000001', 'XC.0922', 'root class', ''), ('C0000002', 'XC.0922.001', 'child class', 'C0000001');

CREATE TABLE platformlt_EBOM(oid VARCHAR(64) PRIMARY KEY, f_oid VARCHAR(64), f_btwname VARCHAR(255),
  t_oid VARCHAR(64), t_btwname VARCHAR(255), quantity INT);
CREATE TABLE platformlt_MBOM(oid VARCHAR(64) PRIMARY KEY, f_oid VARCHAR(64), f_btwname VARCHAR(255),
  t_oid VARCHAR(64), t_btwname VARCHAR(255), quantity INT, ownedmanuproduct VARCHAR(64));
CREATE TABLE platformlt_DocumentRelation(oid VARCHAR(64) PRIMARY KEY, f_oid VARCHAR(64), f_btwname VARCHAR(255),
  t_oid VARCHAR(64), t_btwname VARCHAR(255), relationtype VARCHAR(64));
INSERT INTO platformlt_EBOM VALUES
 ('LE000001', 'E120EECE-733D-F0CE-0465-9DB3BBC7086B', 'part', 'E120EECE-733D-F0CE-0465-9DB3BBC7086C', 'part', 2),
 ('LE000002', 'E120EECE-733D-F0CE-0465-9DB3BBC7086C', 'part', 'E120EECE-733D-F0CE-0465-9DB3BBC7086D', 'part', 32),
 ('LE000003', 'E120EECE-733D-F0CE-0465-9DB3BBC7086B', 'part', 'E120EECE-733D-F0CE-0465-9DB3BBC7086E', 'part', 8),
 ('LE000004', '5F460EF5-7EBE-0A9D-C32D-451C6D343AF1', 'product', 'E120EECE-733D-F0CE-0465-9DB3BBC7086B', 'part', 1);
INSERT INTO platformlt_MBOM VALUES
 ('LM000001', 'E120EECE-733D-F0CE-0465-9DB3BBC7086B', 'part', 'E120EECE-733D-F0CE-0465-9DB3BBC7086C', 'part', 2,
  '5F460EF5-7EBE-0A9D-C32D-451C6D343AF1'),
 ('LM000002', 'E120EECE-733D-F0CE-0465-9DB3BBC7086B', 'part', 'E120EECE-733D-F0CE-0465-9DB3BBC7086E', 'part', 8,
  '5F460EF5-7EBE-0A9D-C32D-451C6D343AF2');
INSERT INTO platformlt_DocumentRelation VALUES ('LD000001', 'D0000001', 'Document', 'D0000002', 'Document', 'ref');

INSERT INTO plt_qtd VALUES
 ('partquery', 'part', '', 'admin', '2024-01-01 00:00:00', 'id,name,quantity,releasedate,ownproduct'),
 ('productquery', 'product', '', 'admin', '2024-01-01 00:00:00', 'id,name,code'),
 ('ebomquery', '', 'EBOM', 'admin', '2024-01-01 00:00:00', 'f_oid,t_oid,quantity');
INSERT INTO plt_qt VALUES
 ('GroupPRunitQueryAll', 'part', 'admin', '2024-01-01 00:00:00',
  '<?xml version="1.0" encoding="UTF-8"?><queryTemplate><id>GroupPRunitQueryAll</id><type>btm</type><btmType>part</btmType><linkType></linkType><version>0</version><direction>positive</direction><level>1</level><recReturnMode>1</recReturnMode><clauseList><clause>*</clause></clauseList></queryTemplate>',
  '', 0),
 ('productTreeQueryTemplate', 'product', 'admin', '2024-01-01 00:00:00',
  '<?xml version="1.0" encoding="UTF-8"?><queryTemplate><id>productTreeQueryTemplate</id><type>btm</type><btmType>product</btmType><linkType></linkType><version>0</version><direction>positive</direction><level>1</level><recReturnMode>1</recReturnMode><clauseList><clause>oid</clause></clauseList><condition rootCIName="ci1"><ci id="ci1" leafFlag="true"><leafInfo><clause>code</clause><operator>=</operator><value><ordinaryValue>test</ordinaryValue></value></leafInfo></ci></condition></queryTemplate>',
  '', 0),
 ('ebomPartQuantity', 'EBOM', 'admin', '2024-01-01 00:00:00',
  '<?xml version="1.0" encoding="UTF-8"?><queryTemplate><id>ebomPartQuantity</id><type>link</type><btmType>part</btmType><linkType>EBOM</linkType><version>0</version><direction>positive</direction><level>1</level><recReturnMode>1</recReturnMode><clauseList><clause>*</clause></clauseList><condition rootCIName="ci1"><ci id="ci1" leafFlag="true"><leafInfo><clause>quantity</clause><operator>&gt;=</operator><value><ordinaryValue>8</ordinaryValue></value></leafInfo></ci></condition></queryTemplate>',
  '', 0);

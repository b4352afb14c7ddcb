create table commodity_guide_catalog (
	guide_catalog_id bigint not null primary key,
	catalog_name varchar(100) not null,
	catalog_level int,
	catalog_status int,
	channel_id int not null,
	upper_catalog_id bigint not null,
	view_order int
);
